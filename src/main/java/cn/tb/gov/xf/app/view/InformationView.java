/*
 * Shows five news lists on side-by-side screens inside an InScrollLayout, and uses a RadioGroup as
 * the tabs that switch between them. The constructor inflates the layout, and init() must run
 * before getView(), because init() looks up the views, attaches the handlers and starts one Asyn
 * request per list. Each request fetches its list in the background. Its onResult then gives the
 * matching list view a new NewsInformationAdapter, which the click handlers read to open
 * LdjjContentActivity. Tabs and screens drive each other: checking a button snaps the layout to
 * its page, and a screen change checks and restyles the matching button.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.InformationAdapter;
import cn.tb.gov.xf.app.adapter.NewsInformationAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.LdjjContentActivity;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.view.base.BaseView;
import cn.tb.gov.xf.app.widget.InScrollLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class InformationView extends BaseView{


	/**
	 * Request codes passed to Asyn.execute. Both doInBackground and onResult switch on them, so
	 * code N pairs with the Nth list view and the Nth adapter.
	 */
	private static final int Request1=1;
	private static final int Request2=2;
	private static final int Request3=3;
	private static final int Request4=4;
	private static final int Request5=5;

	private static final int RequestDetail=6;
	
	
	PullToRefreshListView listView01;
	PullToRefreshListView listView02;
	PullToRefreshListView listView03;
	PullToRefreshListView listView04;
	PullToRefreshListView listView05;
	RadioButton rb1;
	/**
	 * Holds the value last passed to DesktopActivity.setScrollable, which is true only while page
	 * 0 is selected.
	 */
	public boolean isScrollable=true;

	
	
	InformationAdapter adapter01;
	InformationAdapter adapter02;
	InformationAdapter adapter03;
	InformationAdapter adapter04;
	InformationAdapter adapter05;
	private RadioGroup group;
	private InScrollLayout inscroll;

	/**
	 * Assigned only in Asyn.onResult, one per list, and replaced by a new instance each time that
	 * list's request returns.
	 */
	private NewsInformationAdapter mAdapter01 = null;
	private NewsInformationAdapter mAdapter02 = null;
	private NewsInformationAdapter mAdapter03 = null;
	private NewsInformationAdapter mAdapter04 = null;
	private NewsInformationAdapter mAdapter05 = null;

	private LinearLayout layout;
	public InformationView(BaseApplication application ,Context context,Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(R.layout.information_view, null));
		initTopListener();
		
	}

	/**
	 * Counts the view as empty until init() has run, since inscroll is assigned only there.
	 */
	@Override
	public boolean isDataEmpty() {
		return inscroll  == null;
	}
	@Override
	public View getView() {
		// inscroll is set only by init(), so this must not be called before init(); each showing
		// starts again on the first screen, with its button checked.
		inscroll.scrollTo(0, 0);
		rb1.setChecked(true);
		return super.getView();
	}

	@Override
	public void init() {
		
		initView();	
		initListener();
	}

	/**
	 * Looks views up by id, so it needs the layout set in the constructor. It ends by starting all
	 * five fetches, each in its own Asyn instance.
	 */
	void initView() {
		group=(RadioGroup) findViewById(R.id.group);
		inscroll=(InScrollLayout) findViewById(R.id.inscroll);
		
		listView01=(PullToRefreshListView) findViewById(R.id.listdata);
		listView02=(PullToRefreshListView) findViewById(R.id.listdata1);
		listView03=(PullToRefreshListView) findViewById(R.id.listdata2);
		listView04=(PullToRefreshListView) findViewById(R.id.listdata3);
		listView05=(PullToRefreshListView) findViewById(R.id.listdata4);
		
		rb1=(RadioButton)findViewById(R.id.rb1);
		// Gives only the first button the checked or unchecked style here (size 20 with fake bold,
		// or size 16 without). Later changes are restyled by the OnViewChange listener in
		// initListener.
		if(rb1.isChecked()){
			rb1.setTextSize(20);
			TextPaint  tp= rb1.getPaint();
			tp.setFakeBoldText(true);
		}else{
			rb1.setTextSize(16);
			TextPaint  tp= rb1.getPaint();
			tp.setFakeBoldText(false);
		}
		
		// Each list opens LdjjContentActivity with the tapped item's content as "path" and a
		// per-list "type", from "2" for this list to "6" for the fifth. The click position is
		// reduced by one before the adapter is indexed, so a tap at position 1 reads item 0.
		listView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in=new Intent(mContext, LdjjContentActivity.class);
				in.putExtra("path", mAdapter01.getItem(position-1).content);
				in.putExtra("type", "2");
				startActivity(in);
			}
		});
		listView02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in=new Intent(mContext, LdjjContentActivity.class);
				in.putExtra("path", mAdapter02.getItem(position-1).content);
				in.putExtra("type", "3");
				startActivity(in);
			}
		});
		listView03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in=new Intent(mContext, LdjjContentActivity.class);
				in.putExtra("path", mAdapter03.getItem(position-1).content);
				in.putExtra("type", "4");
				startActivity(in);
			}
		});
		listView04.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in=new Intent(mContext, LdjjContentActivity.class);
				in.putExtra("path", mAdapter04.getItem(position-1).content);
				in.putExtra("type", "5");
				startActivity(in);
			}
		});
		listView05.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in=new Intent(mContext, LdjjContentActivity.class);
				in.putExtra("path", mAdapter05.getItem(position-1).content);
				in.putExtra("type", "6");
				startActivity(in);
			}
		});
		
		new Asyn().execute(Request1);
		new Asyn().execute(Request2);
		new Asyn().execute(Request3);
		new Asyn().execute(Request4);
		new Asyn().execute(Request5);
	}




	
	/**
	 * Links tabs and screens. Each RadioButton's tag must parse to its page index, 0 to 4, because
	 * that number picks both the statistics type and the screen to snap to.
	 */
	private void initListener() {
		for(int i = 0; i <group.getChildCount();i++){
			View v = group.getChildAt(i);
			if(v instanceof RadioButton){
				((RadioButton)v).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The tag is read even when the button is being unchecked, so every
						// RadioButton in the group needs a non-null tag.
						int page = StringUtils.toInt(buttonView.getTag().toString());
						// The RadioGroup also reports the button that lost its check, with
						// isChecked false, and only the newly checked button acts.
						if(isChecked){
							
							// A tag outside 0 to 4 records no statistic but is still passed to
							// snapToScreen.
							switch (page) {
							case 0:
								Statistical.StatisticalNum("", "",
										EnumerationType.Gqxx);
								break;
							case 1:
								Statistical.StatisticalNum("", "",
										EnumerationType.Zpxx);
								break;
							case 2:
								Statistical.StatisticalNum("", "",
										EnumerationType.Fcxx);
								break;
							case 3:
								Statistical.StatisticalNum("", "",
										EnumerationType.Ysxx);
								break;
							case 4:
								Statistical.StatisticalNum("", "",
										EnumerationType.Jyxx);
								break;
							default:
								break;
							}
							// Scrolling on DesktopActivity stays on only for page 0 and is turned
							// off for every other page. The cast requires the host activity to be
							// a DesktopActivity.
							if (page!=0) {
								DesktopActivity activity=((DesktopActivity) mActivity);
								isScrollable=false;
								activity.setScrollable(false);
							}else{
								DesktopActivity activity=((DesktopActivity) mActivity);
								isScrollable=true;
								activity.setScrollable(true);
							}
							
							inscroll.snapToScreen(page);
						}
							
					}
				});
			}
		}
		
		
		
		// Checking the matching button fires onCheckedChanged again, and that snaps to the same
		// page once more.
		inscroll.setOnViewChangeListener(new InScrollLayout.OnViewChangeListener() {
			
			@Override
			public void OnViewChange(int whichScreen) {
				for(int i = 0; i < group.getChildCount();i++){
					View v = group.getChildAt(i);
					if(v instanceof RadioButton){

						// Buttons are matched by their parsed tag rather than by child position,
						// so other child views in the group do not shift the mapping.
						if(whichScreen == StringUtils.toInt(v.getTag()))	{
							((RadioButton)v).setChecked(true);
							((RadioButton)v).setTextSize(20);
							TextPaint  tp= ((RadioButton)v).getPaint();
							tp.setFakeBoldText(true);
						}
						else{
							((RadioButton)v).setTextSize(16);
							TextPaint  tp= ((RadioButton)v).getPaint();
							tp.setFakeBoldText(false);
						}
						
					}
				}
				
			}
		});
	}

	/**
	 * Handles one request code per instance: onPreExecute shows the progress dialog,
	 * doInBackground loads that code's list, onPreResult dismisses the dialog and onResult binds
	 * the data.
	 */
	class Asyn extends AsynTaskClass<String, Object>{

		
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			BaseActivity.showProgressDialog(mContext);
		}
		@Override
		protected Object doInBackground(int what,String... params) throws AppException {
			Object obj = null;
			// Each code reads a different index file through mApplication.task.getNews, and an
			// unknown code returns null.
			switch (what) {
			case Request1:
				obj=mApplication.task.getNews("http://www.portal.example/app/xx/gqxx/index.txt");
				break;
			case Request2:
				obj=mApplication.task.getNews("http://www.portal.example/app/xx/zpxx/index.txt");
				break;
			case Request3:
				obj=mApplication.task.getNews("http://www.portal.example/app/xx/fcxx/index.txt");
				break;
			case Request4:
				obj=mApplication.task.getNews("http://www.portal.example/app/xx/ysxx/index.txt");
				break;
			case Request5:
				obj=mApplication.task.getNews("http://www.portal.example/app/xx/jyxx/index.txt");
				break;
			default:
				break;
			}
			return obj;
		}
		
		@Override
		protected void onPreResult(boolean flag,int what) {
			super.onPreResult(flag,what);
			BaseActivity.dismissProgressDialog(mContext);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what,Object result) {
			super.onResult(what,result);
			// The result is cast unchecked to Result<NewsInfo>, and a new adapter is built around
			// its list, replacing any earlier adapter on that list view.
			switch (what) {
			case Request1:
				cn.tb.gov.xf.app.entity.Result<NewsInfo> re1=(cn.tb.gov.xf.app.entity.Result<NewsInfo>) result;
				mAdapter01 = new NewsInformationAdapter(mActivity, re1.list,1);
				listView01.setAdapter(mAdapter01);
				mAdapter01.notifyDataSetChanged();
				break;
			case Request2:
				cn.tb.gov.xf.app.entity.Result<NewsInfo> re2=(cn.tb.gov.xf.app.entity.Result<NewsInfo>) result;
				mAdapter02 = new NewsInformationAdapter(mActivity, re2.list,1);
				listView02.setAdapter(mAdapter02);
				mAdapter02.notifyDataSetChanged();
				break;
			case Request3:
				cn.tb.gov.xf.app.entity.Result<NewsInfo> re3=(cn.tb.gov.xf.app.entity.Result<NewsInfo>) result;
				mAdapter03 = new NewsInformationAdapter(mActivity, re3.list,1);
				listView03.setAdapter(mAdapter03);
				mAdapter03.notifyDataSetChanged();
				
				break;
			case Request4:
				cn.tb.gov.xf.app.entity.Result<NewsInfo> re4=(cn.tb.gov.xf.app.entity.Result<NewsInfo>) result;
				mAdapter04 = new NewsInformationAdapter(mActivity, re4.list,1);
				listView04.setAdapter(mAdapter04);
				mAdapter04.notifyDataSetChanged();
				break;
			case Request5:
				cn.tb.gov.xf.app.entity.Result<NewsInfo> re5=(cn.tb.gov.xf.app.entity.Result<NewsInfo>) result;
				mAdapter05 = new NewsInformationAdapter(mActivity, re5.list,1);
				listView05.setAdapter(mAdapter05);
				mAdapter05.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	
	}

}
