/*
 * Shows three tab pages in a ViewPager, each a pull-to-refresh list of documents, with a cursor
 * image under the tab labels that slides when the page changes. init builds the views, then starts
 * async loads for tabs 0 and 1; tab 2 loads only when it is first selected. Every load is an Asyn
 * task whose what code picks the query, and onResult sends the result to the matching list and
 * adapter. Each list's tag holds the next page number: a first page replaces the adapter, later
 * pages append to it. Selecting any tab but the first turns off scrolling on the host
 * DesktopActivity.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.GovListAdapter;
import cn.tb.gov.xf.app.adapter.MyPagerAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.PublicDocument;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.LdjjContentActivity;
import cn.tb.gov.xf.app.ui.PublicDocContentActivity;
import cn.tb.gov.xf.app.ui.PublicDocTree;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.view.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 政府在线-政务公开，政民互动
 * 
 */
public class GovDocActivity extends BaseView implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final int DOC_DETAIL = 10;
	/**
	 * Request codes given to Asyn and passed back to onResult and onError, where they choose which
	 * query runs and which list and adapter receive the result.
	 */
	private static final int DOC_NEW = 7;
	private static final int DOC_ZF = 8;
	private static final int DOC_ZW = 9;

	private TextView text_new, txt_zf, txt_zw;
	private ImageView img_write;
	/**
	 * listView1, listView2 and listView3 are the lists inside pages 0, 1 and 2.
	 */
	private PullToRefreshListView listView1, listView2, listView3;

	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	/**
	 * Read by onRefreshListener to choose which tab loads; onPageSelected updates it only after it
	 * has picked the animation, so while choosing it still holds the previous page.
	 */
	public int currIndex;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	/**
	 * Each adapter stays null until that tab's first page arrives; onPageSelected treats a null
	 * zf_adapter or zw_adapter as a sign that the tab still needs loading.
	 */
	GovListAdapter new_adapter, zw_adapter, zf_adapter;
	MyPagerAdapter pageAdapter;
	/**
	 * Mirrors the value last passed to DesktopActivity.setScrollable.
	 */
	public boolean isScrollable = true;
	/**
	 * One listener serves all three lists and acts on currIndex, not on the list that fired the
	 * event.
	 */
	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshListView refreshListView) {
			// The first tab has no pull-to-refresh: it completes without reloading.
			if (currIndex == 0) {
				refreshListView.onRefreshComplete();// 下拉自动刷新功能，暂不使用
			} else {
				// With the tag reset to 0, the next onResult takes the first-load branch and
				// replaces the adapter instead of appending.
				refreshListView.setTag(0);
				onLoad(refreshListView);
			}
		}

		@Override
		public void onLoad(PullToRefreshListView refreshListView) {
			// Tab 0 has no paging, so it finishes at once; tabs 1 and 2 fetch the page held in
			// their list's tag.
			if (currIndex == 0)
				refreshListView.onLoadComplete();
			else if (currIndex == 1)
				mApplication.async.excute(new Asyn(DOC_ZF));
			else if (currIndex == 2)
				mApplication.async.excute(new Asyn(DOC_ZW));
		}
	};

	/**
	 * Only inflates the layout; views and data are set up later in init.
	 */
	public GovDocActivity(BaseApplication application, Context context,
			Activity parent) {
		super(application, context, parent);
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.act_gov_doc, null));
		initTopListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		Statistical.StatisticalNum("", "", EnumerationType.Document);
	}

	/**
	 * 初始化头动画
	 */
	private void initView() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		text_new = (TextView) findViewById(R.id.mail_consulting);
		txt_zf = (TextView) findViewById(R.id.mail_complaints);
		txt_zw = (TextView) findViewById(R.id.mail_suggest);
		img_write = (ImageView) findViewById(R.id.top_menu);
		text_new.setOnClickListener(new MyOnClickListener(0));
		txt_zf.setOnClickListener(new MyOnClickListener(1));
		txt_zw.setOnClickListener(new MyOnClickListener(2));
		img_write.setOnClickListener(this);
		// /////////////////////初始化头部的动画////////////////////////
		cursor = (ImageView) findViewById(R.id.cursor);
		// The width of drawable a is used as the cursor width.
		bmpW = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: screenW 1080 and bmpW 60 give (360 - 60) / 3 = 100.
		offset = (screenW / 3 - bmpW) / 3; // 计算偏移量
		Matrix matrix = new Matrix();
		// Shifts the cursor by offset so it starts under the first tab.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = mActivity.getLayoutInflater();
		// All three pages come from the same layout, so the ids repeat; listView and viewSwitcher
		// are looked up within each page.
		listViews.add(mInflater.inflate(R.layout.gov_doc_list, null));
		listViews.add(mInflater.inflate(R.layout.gov_doc_list, null));
		listViews.add(mInflater.inflate(R.layout.gov_doc_list, null));
		
		pageAdapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(pageAdapter);
		mPager.setCurrentItem(0);
		// The listener is built here, after offset and bmpW are set, because its field
		// initializers read both values.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		listView1 = (PullToRefreshListView) listViews.get(0).findViewById(
				R.id.listView);
		listView2 = (PullToRefreshListView) listViews.get(1).findViewById(
				R.id.listView);
		listView3 = (PullToRefreshListView) listViews.get(2).findViewById(
				R.id.listView);
		listView1.setOnRefreshListener(onRefreshListener);
		listView2.setOnRefreshListener(onRefreshListener);
		listView3.setOnRefreshListener(onRefreshListener);
		listView1.setOnItemClickListener(this);
		listView2.setOnItemClickListener(this);
		listView3.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		// Tabs 0 and 1 load at once; tab 2 waits until it is selected.
		mApplication.async.excute(new Asyn(DOC_NEW));
		mApplication.async.excute(new Asyn(DOC_ZF));
	}

	@Override
	public boolean isDataEmpty() {
		// Stays true until initView has assigned mPager.
		return mPager == null;
	}

	@Override
	public void init() {
		initView();
		initdata();
	}

	/**
	 * A single task type serves all three lists; mWhat selects the query.
	 */
	class Asyn extends Async.AsyncTask<Result<PublicDocument>> {

		public Asyn(int what) {
			super(what);
		}

		@Override
		public Result<PublicDocument> excute() throws AppException {
			if (mWhat == DOC_NEW) {
				// Tab 0 takes no page argument, so its list tag is never sent.
				return mApplication.getLdJJList();
			} else if (mWhat == DOC_ZF) {
				// ZF (tab 1, 政府文件) fills listView2 and zf_adapter; ZW (tab 2) fills listView3
				// and zw_adapter.
				return mApplication.getPubDocChildList(3, "1110", StringUtils
						.toInt(listView2.getTag()));
			} else if (mWhat == DOC_ZW) {
				// Same query as ZF with a different code; the page number comes from listView3's
				// tag.
				return mApplication.getPubDocChildList(3, "1704", StringUtils
						.toInt(listView3.getTag()));
			}
			// Any other code returns a null result.
			return null;
		}

		@Override
		protected void onError(int what) {
			// A failed load ends the list's refresh or load, so it can be pulled again.
			(what == DOC_NEW ? listView1 : what == DOC_ZF ? listView2 : listView3).onRefreshComplete();
		}

		@Override
		protected void onResult(Object result, int what) {
			super.onResult(result, what);
			// The progress dialog is dismissed on every result, for any tab.
			BaseActivity.dismissProgressDialog(mContext);
			// While a page's switcher still shows its RelativeLayout child, showNext moves to the
			// next child; later results leave the switcher as it is.
			ViewSwitcher s1 = (ViewSwitcher) listViews.get(0).findViewById(
					R.id.viewSwitcher);
			ViewSwitcher s2 = (ViewSwitcher) listViews.get(1).findViewById(
					R.id.viewSwitcher);
			ViewSwitcher s3 = (ViewSwitcher) listViews.get(2).findViewById(
					R.id.viewSwitcher);

			PullToRefreshListView v = null;
			GovListAdapter adapter = null;
			if (what == DOC_NEW) {
				if (s1.getCurrentView() instanceof RelativeLayout)
					s1.showNext();
				v = listView1;
				adapter = new_adapter;
			} else if (what == DOC_ZF) {
				if (s2.getCurrentView() instanceof RelativeLayout)
					s2.showNext();
				v = listView2;
				adapter = zf_adapter;
			} else if (what == DOC_ZW) {
				if (s3.getCurrentView() instanceof RelativeLayout)
					s3.showNext();
				v = listView3;
				adapter = zw_adapter;
			}

			// The page is read before the tag is advanced. Example: tag 0 gives page 0 and the tag
			// becomes 1, so the next load asks for page 1.
			int page = StringUtils.toInt(v.getTag());
			v.setTag(page + 1);
			@SuppressWarnings("unchecked")
			Result<PublicDocument> res = (Result<PublicDocument>) result;
			// A first page builds a new adapter, with mode 0 for tab 0 and 1 for the others, and
			// stores it in the field that onPageSelected and onItemClick read.
			if (page == 0) { // 第一次加载
				if (what == DOC_NEW) {
					v = listView1;
					adapter = new_adapter = new GovListAdapter(mActivity,
							res.list, 0);
				} else if (what == DOC_ZF) {
					v = listView2;
					adapter = zf_adapter = new GovListAdapter(mActivity,
							res.list, 1);
				} else if (what == DOC_ZW) {
					v = listView3;
					adapter = zw_adapter = new GovListAdapter(mActivity,
							res.list, 1);
				}

				v.setAdapter(adapter);
				v.onRefreshComplete();
			} else {
				// An empty later page ends paging with onLoadEnd; a non-empty one is appended.
				if (res.list.size() > 0) {
					adapter.addItems(res.list);
					adapter.notifyDataSetChanged();
					v.onLoadComplete();
				} else {
					v.onLoadEnd();
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Only top_menu is handled here; it opens PublicDocTree.
		switch (v.getId()) {
		case R.id.top_menu:// 政府公开
			startActivity(new Intent(mActivity, PublicDocTree.class));
			break;

		}
	}

	/**
	 * 头动画
	 * 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * A tab label click only moves the pager; MyOnPageChangeListener then handles colours, the
		 * cursor and loading.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The distance between tab slots. Example: offset 100 and bmpW 60 give one = 360 and two =
		 * 720.
		 */
		int one = offset * 3 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}// 每一帧发生变化的时候回调这里

		public void onPageSelected(int position) {
			// The start and end of the animation come from the old currIndex and the new position,
			// in slot units of one and two.
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				currIndex = position;
				// The selected label is given the highlight colour; the other two turn black and
				// get the normal background.
				text_new.setTextColor(0xFF21607D);
				txt_zf.setTextColor(Color.BLACK);
				txt_zw.setTextColor(Color.BLACK);
				txt_zf.setBackgroundResource(R.drawable.list_item_bg_normal);
				txt_zw.setBackgroundResource(R.drawable.list_item_bg_normal);
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				currIndex = position;
				text_new.setTextColor(Color.BLACK);
				txt_zf.setTextColor(0xFF21607D);
				txt_zw.setTextColor(Color.BLACK);
				text_new.setBackgroundResource(R.drawable.list_item_bg_normal);
				txt_zw.setBackgroundResource(R.drawable.list_item_bg_normal);
				// Loads tab 1 if its load from init has not yet produced an adapter.
				if (zf_adapter == null)
					mApplication.async.excute(new Asyn(DOC_ZF));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				currIndex = position;
				text_new.setTextColor(Color.BLACK);
				txt_zf.setTextColor(Color.BLACK);
				txt_zw.setTextColor(0xFF21607D);
				text_new.setBackgroundResource(R.drawable.list_item_bg_normal);
				txt_zf.setBackgroundResource(R.drawable.list_item_bg_normal);
				if (zw_adapter == null) {
					mApplication.async.excute(new Asyn(DOC_ZW));
				}
				break;
			}
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// The slide lasts 300 ms.
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Only the first tab lets the host scroll; isScrollable records the value passed.
			if (position != 0) {
				DesktopActivity activity = (DesktopActivity) mActivity;
				activity.setScrollable(isScrollable = false);
			} else {
				DesktopActivity activity = (DesktopActivity) mActivity;
				activity.setScrollable(isScrollable = true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}// 在newState--> SCROLL_STATE_DRAGGING(0 -->1)或者 newState--> SCROLL_STATE_SETTLING(2
		// -->0)时被调用。即当自由滑动被停止或开始时调用。
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long arg3) {
		// The tapped row's parent shows which list it came from. Position is offset by one, so
		// position 1 maps to item 0. Tab 0 opens LdjjContentActivity with the item path and type
		// "1"; the other tabs open PublicDocContentActivity with idxId.
		if (v.getParent() == listView1)
			startActivity(new Intent(mApplication,
					LdjjContentActivity.class).putExtra("path",
					new_adapter.getItem(position - 1).getPath()).putExtra(
					"type", "1"));
		else if (v.getParent() == listView2)
			startActivity(new Intent(mApplication,
					PublicDocContentActivity.class).putExtra("index",
					zf_adapter.getItem(position - 1).idxId));
		else
			startActivity(new Intent(mApplication,
					PublicDocContentActivity.class).putExtra("index",
					zw_adapter.getItem(position - 1).idxId));

	}

}
