/*
 * Shows three tabs of mail in a ViewPager, each holding a pull-to-refresh list that is filled page
 * by page through mApplication.getMayorMail. init must run first: it binds the widgets and
 * requests the first tab's opening page. Each list's tag holds the page to fetch next, so a
 * refresh resets it to 0 and every result reads it, then advances it. A result for page 0 builds a
 * fresh adapter, while later pages are appended to it. Changing page moves a cursor image under
 * the labels, loads tabs 1 and 2 on their first visit, and lets DesktopActivity scroll only while
 * the first tab shows.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.MayorMailAdapter;
import cn.tb.gov.xf.app.adapter.MyPagerAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.MailInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.WriteLetter;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.view.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class MayorMail extends BaseView implements View.OnClickListener{
	/**
	 * Request codes passed to Asyn as its what value; they choose both the list view and the
	 * category sent to getMayorMail.
	 */
	private static final int EMAIL_ZX = 7;//咨询
	private static final int EMAIL_TS = 9;//投诉
	private static final int EMAIL_JY = 8;//建议
	private static final int EMAIL_DETAIL = 10;

	private ImageView cursor;
	/**
	 * Left margin that centres the cursor bitmap within one third of the screen width; set in
	 * initView.
	 */
	private int offset = 0;
	private int bmpW;
	/**
	 * Tab index of the page last selected, used by the refresh listener to decide which category
	 * to request.
	 */
	public int currIndex;// 当前页卡编号
	private ViewPager mPager;
	private List<View> listViews;
	private TextView txt_zx,txt_ts,txt_jy;
	MyPagerAdapter pageAdapter;
	private ImageView img_write;
	/**
	 * Mirrors the value last passed to DesktopActivity.setScrollable.
	 */
	public boolean isScrollable=true;
	
	private PullToRefreshListView listView1,listView2,listView3;
	MayorMailAdapter zx_adapter,ts_adapter,jy_adapter;
	
	/**
	 * One listener shared by all three lists; onLoad picks the request from currIndex rather than
	 * from the view passed in, so it always fetches for the visible tab.
	 */
	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		public void onRefresh(PullToRefreshListView view) {
			// A tag of 0 makes onResult treat the reply as a first page and replace the list's
			// adapter.
			view.setTag(0);
			onLoad(view);
		}

		public void onLoad(PullToRefreshListView view) {
			if(currIndex == 0){
				mApplication.async.excute(new Asyn(EMAIL_ZX));
			}else if(currIndex == 1){
				mApplication.async.excute(new Asyn(EMAIL_TS));
			}else if(currIndex == 2){
				mApplication.async.excute(new Asyn(EMAIL_JY));
			}
		}
	};
	
	public MayorMail(BaseApplication application, Context context, Activity activity) {
		super(application, context, activity);
		// Only the layout is inflated here; widgets are looked up later in init, so isDataEmpty
		// stays true until then.
		setContentView(LayoutInflater.from(context).inflate(R.layout.mayor_mail, null));
		initTopListener();

	}
	
	 public void onResume() {
		 super.onResume();
		 Statistical.StatisticalNum("", "", EnumerationType.Mailbox);
	 }

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		txt_zx = (TextView) findViewById(R.id.mail_consulting);
		txt_ts = (TextView) findViewById(R.id.mail_complaints);
		txt_jy = (TextView) findViewById(R.id.mail_suggest);
		img_write = (ImageView) findViewById(R.id.top_menu);
		txt_zx.setOnClickListener(new MyOnClickListener(0));
		txt_ts.setOnClickListener(new MyOnClickListener(1));
		txt_jy.setOnClickListener(new MyOnClickListener(2));
		img_write.setOnClickListener(this);
		cursor = (ImageView) findViewById(R.id.cursor);
		// The bitmap is decoded only to learn the cursor width. With a 720-pixel screen and a
		// 120-pixel bitmap, offset = (240 - 120) / 2 = 60.
		bmpW = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.a).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = mActivity.getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.mayor_mail_layout_consulting, null));
		listViews.add(mInflater.inflate(R.layout.mayor_mail_layout_complaints, null));
		listViews.add(mInflater.inflate(R.layout.mayor_mail_layout_suggestion, null));
		pageAdapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(pageAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// The lists are looked up inside each inflated page view, since every page has its own
		// layout and id.
		listView1 = ((PullToRefreshListView)listViews.get(0).findViewById(R.id.zx_display));
		listView2 = ((PullToRefreshListView)listViews.get(1).findViewById(R.id.ts_display));
		listView3 = ((PullToRefreshListView)listViews.get(2).findViewById(R.id.jy_display));
		
		listView1.setOnRefreshListener(onRefreshListener);
		listView2.setOnRefreshListener(onRefreshListener);
		listView3.setOnRefreshListener(onRefreshListener);
		
	}

	private void initdata(){
		// The dialog is closed in onResult, which dismisses it on every result.
		BaseActivity.showProgressDialog(mContext);
		mApplication.async.excute(new Asyn(EMAIL_ZX));
	}
	
	@Override
	public boolean isDataEmpty() {
		// Reports empty until initView has assigned mPager.
		return mPager == null;
	}

	@Override
	public void init() {
		initView();
		initdata();
	}


	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
			
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between cursor positions. With offset 60 and bmpW 120, one = 240, a third of a
		 * 720-pixel screen, and two = 480.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Each animation runs from the cursor's position for the old tab to the new one, so
		 * currIndex is read before it is updated to the new position.
		 */
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				currIndex = position;
				txt_zx.setTextColor(0xff21607d);
				txt_ts.setTextColor(Color.BLACK);
				txt_jy.setTextColor(Color.BLACK);
				txt_ts.setBackgroundResource(R.drawable.list_item_bg_normal);
				txt_jy.setBackgroundResource(R.drawable.list_item_bg_normal);
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				currIndex = position;
				txt_zx.setTextColor(Color.BLACK);
				txt_ts.setTextColor(0xff21607d);
				txt_jy.setTextColor(Color.BLACK);
				txt_zx.setBackgroundResource(R.drawable.list_item_bg_normal);
				txt_jy.setBackgroundResource(R.drawable.list_item_bg_normal);
				
				// ts_adapter is created only when page 0 arrives, so the first visit to this tab
				// starts the first load.
				if(ts_adapter==null){
					mApplication.async.excute(new Asyn(EMAIL_TS));
				}
				
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				currIndex = position;
				txt_zx.setTextColor(Color.BLACK);
				txt_ts.setTextColor(Color.BLACK);
				txt_jy.setTextColor(0xff21607d);
				txt_zx.setBackgroundResource(R.drawable.list_item_bg_normal);
				txt_ts.setBackgroundResource(R.drawable.list_item_bg_normal);
				
				if(jy_adapter==null){
					mApplication.async.excute(new Asyn(EMAIL_JY));
				}
				
				break;

			}
			// Fill-after keeps the cursor at its end position once the 300 ms animation finishes.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Horizontal swipes stay with the pager on tabs 1 and 2; only the first tab lets the
			// desktop scroll.
			if(position!=0){
				DesktopActivity activity = (DesktopActivity) mActivity;
				isScrollable=false;
				activity.setScrollable(false);
			}else {
				DesktopActivity activity = (DesktopActivity) mActivity;
				isScrollable=true;
				activity.setScrollable(true);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_menu:
			mActivity.startActivity(new Intent(mActivity,WriteLetter.class));
			break;
		}
	}
	
	class Asyn extends Async.AsyncTask<Result<MailInfo>> {

		public Asyn(int what) {
			super(what);
		}

		@Override
		public Result<MailInfo> excute() throws AppException {
			// The tag read here is the page number sent to the server for that category.
			if(mWhat==EMAIL_ZX){
				return mApplication.getMayorMail(mWhat, StringUtils.toInt(listView1.getTag()));
			}else if(mWhat==EMAIL_TS){
				return mApplication.getMayorMail(mWhat, StringUtils.toInt(listView2.getTag()));
			}else if(mWhat==EMAIL_JY){
				return mApplication.getMayorMail(mWhat, StringUtils.toInt(listView3.getTag()));
			}else{
				return null;
			}
			
		}
		
		@Override
		protected void onError(int what) {
			// 加载失败也结束刷新或加载，列表可以再次下拉
			(what==EMAIL_ZX ? listView1 : what==EMAIL_TS ? listView2 : listView3).onRefreshComplete();
		}
		
		@Override
		protected void onResult(Object result,int what) {
			super.onResult(result, what);
			BaseActivity.dismissProgressDialog(mContext);
			
			PullToRefreshListView v=null;
			MayorMailAdapter adapter=null;
			if(what==EMAIL_ZX){
				v=listView1;
				adapter=zx_adapter;
			}else if(what==EMAIL_TS){
				v=listView2;
				adapter=ts_adapter;
			}else if(what==EMAIL_JY){
				v=listView3;
				adapter=jy_adapter;
			}
			
			// page is the page just fetched. After a refresh, page 0 is loaded and the tag becomes
			// 1; the next load fetches page 1 and leaves the tag at 2.
			int page=StringUtils.toInt(v.getTag());
			v.setTag(page+1);
			
			Result<MailInfo> res = (Result<MailInfo>) result;
			// Page 0 replaces the adapter outright, so a refresh drops items appended before.
			if(page==0){
				if(what==EMAIL_ZX){
					v=listView1;
					zx_adapter=new MayorMailAdapter(mActivity, res.list);
					adapter=zx_adapter;
				}else if(what==EMAIL_TS){
					v=listView2;
					ts_adapter=new MayorMailAdapter(mActivity, res.list);
					adapter=ts_adapter;
				}else if(what==EMAIL_JY){
					v=listView3;
					jy_adapter=new MayorMailAdapter(mActivity, res.list);
					adapter=jy_adapter;
				}
				v.setAdapter(adapter);
				v.onRefreshComplete();
			}else{
				// An empty later page ends paging through onLoadEnd. The tag has already advanced.
				if (res.list.size() > 0) {
					adapter.addItems(res.list);
					adapter.notifyDataSetChanged();
					v.onLoadComplete();
				} else {
					// 数据已经加载完成
					v.onLoadEnd();
				}
			}

		}

	}
	
}
