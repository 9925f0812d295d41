/*
 * Shows a news screen built from four channel sets (news, city, init and all), chosen by
 * mCurrentList, where each set pairs a row of title TextViews with pager pages of
 * PullToRefreshListViews at matching positions. A set's titles come from a comma-separated index
 * string, read from an application property or a default resource, that picks entries of a string
 * array. A title tap or pager swipe updates mCurrentIndex and mArrayIndex and then calls getData.
 * getData queues an Asyn job on mApplication.async, and Asyn fetches a page through the
 * application and posts the result to the handler, which either builds a new adapter or appends to
 * the existing one. Each list view's tag holds its next page number, and mPageCounts holds its
 * total page count; both are read by the pull-to-refresh callbacks. init must run before any other
 * use, since only initView looks up the views.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.LifeAdapter;
import cn.tb.gov.xf.app.adapter.MyPagerAdapter;
import cn.tb.gov.xf.app.adapter.NewsListAdapter;
import cn.tb.gov.xf.app.adapter.NewsMainAdapter;
import cn.tb.gov.xf.app.adapter.RsrmListAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.MainTopRightDialog;
import cn.tb.gov.xf.app.ui.Subscribe;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.view.base.BaseView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 新闻界面
 */
public class News extends BaseView {
	/**
	 * Message code for the first news title; it shares the what space with 1, LOAD_SHZX, LOAD_QXDT
	 * and LOAD_RSRM, and any negative what marks a failure, so each code must stay distinct and
	 * non-negative.
	 */
	private static final int LOAD_MAIN_NEWS = 2;
	private LinearLayout mHorizontalTitleLayout;
	private HorizontalScrollView horizontalScrollView;
	private ViewPager mViewPager;
	private MyPagerAdapter mPageAdapter;
	/**
	 * For each set, the title at position i heads the list view at position i, which is also pager
	 * page i; initTopAndContentView replaces all eight lists on every rebuild.
	 */
	private List<TextView> mNewsViewList = new ArrayList<TextView>();
	private List<TextView> mCityViewList = new ArrayList<TextView>();
	private List<TextView> mAllViewList = new ArrayList<TextView>();
	private List<TextView> mInitViewList = new ArrayList<TextView>();
	private List<PullToRefreshListView> mNewsListViewList = new ArrayList<PullToRefreshListView>();
	private List<PullToRefreshListView> mCityListViewList = new ArrayList<PullToRefreshListView>();
	private List<PullToRefreshListView> mAllListViewList = new ArrayList<PullToRefreshListView>();
	private List<PullToRefreshListView> mInitListViewList = new ArrayList<PullToRefreshListView>();
	private int mCurrentList = 0;//当前选中的列表，0--新闻、1--县市区、3--init列表、其他--全部频道
	private int mCurrentIndex;//当前选中的TextView下标（对应ListView也是此下标）
	private int mArrayIndex;//当前选中标题在标题数组中的下标
	private NewsListAdapter mAdapter = null;
	private NewsMainAdapter mMainAdapter = null;
	private LifeAdapter mLifeAdapter = null;
	private RsrmListAdapter mRsrmListAdapter = null;
	private int screenWidth;
	/**
	 * Weak keys let list views dropped by a rebuild fall out of the map; each value is the
	 * pageCount from that list's first page and is read by onLoad.
	 */
	protected Map<ListView, Integer> mPageCounts = new WeakHashMap<ListView, Integer>();
	private LayoutInflater inflater;
	/**
	 * Mirrors the last value passed to DesktopActivity.setScrollable: true on pager page 0 and
	 * after a set switch, false on any other page.
	 */
	public boolean isScrollable = true;
	/**
	 * Screen width sizes each title to a quarter of the screen and centers the selected title; the
	 * layout is inflated here, but view lookups wait for init.
	 */
	public News(BaseApplication application, Context context, Activity activity) {
		super(application, context, activity);
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		inflater = LayoutInflater.from(context);
		setContentView(inflater.inflate(R.layout.news, null));
		initTopListener();
	}

	/**
	 * Receives what Asyn.onComplete posts: the map's "view" is the target list and its "result" is
	 * either a Result or, when what is negative, an AppException; new Handler() binds to the
	 * Looper of the thread that constructs News.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including page appends where excute never showed the dialog.
			BaseActivity.dismissProgressDialog(mContext);
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			PullToRefreshListView v = (PullToRefreshListView) map.get("view");
			if (msg.what < 0) {
				AppException e = (AppException) map.get("result");
				e.makeToast(mActivity);
				v.onRefreshComplete();
			} else if (msg.what == 1) {    
				// The tag before the increment is the page just fetched; for example, a fresh load
				// reads 0 and leaves the tag at 1, ready for page 1.
				int index = StringUtils.toInt(v.getTag());
				v.setTag(index + 1);
				@SuppressWarnings("unchecked")
				Result<NewsInfo> result = (Result<NewsInfo>) map.get("result");
				// Page 0 comes only after getData or onRefresh reset the tag, so the list gets a
				// new adapter and its page count is stored again.
				if (index == 0) {
					mAdapter = new NewsListAdapter(mActivity, result.list);
					// Each list keeps its own page count.
					mPageCounts.put(v, result.pageCount);
					v.setAdapter(mAdapter);
					v.onRefreshComplete("上次更新于:" + new SimpleDateFormat("HH:mm:ss").format(new Date()));
				} else {
					// The append goes to this list's own adapter.
					mAdapter = (NewsListAdapter) ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter();
					mAdapter.addItems(result.list);
					mAdapter.notifyDataSetChanged();
					v.onLoadComplete();
				}
			} else if (msg.what == LOAD_MAIN_NEWS) {
				int index = StringUtils.toInt(v.getTag());
				v.setTag(index + 1);
				@SuppressWarnings("unchecked")
				Result<NewsInfo> result = (Result<NewsInfo>) map.get("result");
				if (index == 0) {
					mMainAdapter = new NewsMainAdapter(mActivity, result.list);
					mPageCounts.put(v, result.pageCount);
					v.setAdapter(mMainAdapter);
					v.onRefreshComplete("上次更新于:" + new SimpleDateFormat("HH:mm:ss").format(new Date()));
				} else {
					// Appends through the field, which holds the adapter most recently made for a
					// main-news first page.
					mMainAdapter.addItems(result.list);
					mMainAdapter.notifyDataSetChanged();
					v.onLoadComplete();
				}
			} else if(msg.what==LOAD_SHZX||msg.what==LOAD_QXDT){//生活列表
				int index = StringUtils.toInt(v.getTag());
				v.setTag(index + 1);
				@SuppressWarnings("unchecked")
				Result<NewsInfo> result = (Result<NewsInfo>) map.get("result");
				if (index == 0) {
					mLifeAdapter = new LifeAdapter(mActivity, result.list,1);
					mPageCounts.put(v, result.pageCount);
					v.setAdapter(mLifeAdapter);
					v.onRefreshComplete("上次更新于:" + new SimpleDateFormat("HH:mm:ss").format(new Date()));
				} else {
					// The list returns the HeaderViewListAdapter it wraps around its header, so
					// the adapter set on page 0 is unwrapped before items are added.
					mLifeAdapter = (LifeAdapter) ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter();
					mLifeAdapter.addItems(result.list);
					mLifeAdapter.notifyDataSetChanged();
					v.onLoadComplete();
				}
			}else {
				int index = StringUtils.toInt(v.getTag());
				v.setTag(index + 1);
				@SuppressWarnings("unchecked")
				Result<NewsInfo> result = (Result<NewsInfo>) map.get("result");
				if (index == 0) {
					mRsrmListAdapter = new RsrmListAdapter(mActivity, result.list);
					mPageCounts.put(v, result.pageCount);
					v.setAdapter(mRsrmListAdapter);
					v.onRefreshComplete("上次更新于:" + new SimpleDateFormat("HH:mm:ss").format(new Date()));
				} else {
					mRsrmListAdapter.addItems(result.list);
					mRsrmListAdapter.notifyDataSetChanged();
					v.onLoadComplete();
				}
			}
		}
	};

	/**
	 * Finds the title bar, scroller and pager, builds the news set (k 0) and loads its first
	 * title, then wires the top menu, the help overlay and the bottom bar.
	 */
	private void initView() {
		mHorizontalTitleLayout = (LinearLayout) findViewById(R.id.news_title_bar);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hscrollview);
		mViewPager = (ViewPager) findViewById(R.id.newsPager);
		initTopAndContentView(0);
		findViewById(R.id.top_menu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnmainright(v);
			}
		});
		final View help = findViewById(R.id.news_help);
		// The overlay stays up until its first tap stores a non-empty "first_news" property; once
		// that is stored it is hidden from the start.
		if(StringUtils.isEmpty(mApplication.getProperty("first_news"))){
			help.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					mApplication.setProperty("first_news", "xxx");
				}
			});
		}else{
			help.setVisibility(View.GONE);
		}
		// The bottom-bar click scrolls the visible list to its top; the guard skips when
		// mCurrentIndex is past the current set's list.
		new BottomView((DesktopActivity) mActivity, findViewById(R.id.common_bottom), new View.OnClickListener() {
			public void onClick(View v) {
				switch (mCurrentList) {
				case 0:
					if (mNewsListViewList == null || mCurrentIndex >= mNewsListViewList.size())
						return;
					mNewsListViewList.get(mCurrentIndex).setSelection(0);
					break;
				case 1:
					if (mCityListViewList == null || mCurrentIndex >= mCityListViewList.size())
						return;
					mCityListViewList.get(mCurrentIndex).setSelection(0);
					break;
				case 3:
					if (mInitListViewList == null || mCurrentIndex >= mInitListViewList.size())
						return;
					mInitListViewList.get(mCurrentIndex).setSelection(0);
					break;
				default:
					if (mAllListViewList == null || mCurrentIndex >= mAllListViewList.size())
						return;
					mAllListViewList.get(mCurrentIndex).setSelection(0);
					break;
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initTopAndContentView(int k) {
		mCurrentList = k;
		String con_news = mApplication.getProperty("conf_news_list");
		String def_news = mActivity.getResources().getString(R.string.news_news_default);
		String newsSelect = StringUtils.isEmpty(con_news) ? def_news : con_news;
		String[] newsSelectArray = newsSelect.split(",");
		String[] newsArray = mActivity.getResources().getStringArray(R.array.news_news);
		
		String con_city = mApplication.getProperty("conf_city_list");
		String def_city = mActivity.getResources().getString(R.string.news_city_default);
		String citySelect = StringUtils.isEmpty(con_city) ? def_city : con_city;
		String[] citySelectArray = citySelect.split(",");
		String[] cityArray = mActivity.getResources().getStringArray(R.array.news_city);
		
		String con_alls = mApplication.getProperty("conf_alls_list");
		String def_alls = mActivity.getResources().getString(R.string.news_all_default);
		String allsSelect = StringUtils.isEmpty(con_alls) ? def_alls : con_alls;
		String[] allsSelectArray = allsSelect.split(",");
		String[] allArray = mActivity.getResources().getStringArray(R.array.news_all);
		
		String con_init = mApplication.getProperty("conf_init_list");
		String def_init = mActivity.getResources().getString(R.string.news_init_default);
		String initsSelect = StringUtils.isEmpty(con_init) ? def_init : con_init;
		String[] initSelectArray = initsSelect.split(",");
		String[] initArray = mActivity.getResources().getStringArray(R.array.news_init);
		
		mNewsViewList = new ArrayList<TextView>();
		mNewsListViewList = new ArrayList<PullToRefreshListView>();
		mCityViewList = new ArrayList<TextView>();
		mCityListViewList = new ArrayList<PullToRefreshListView>();
		mAllViewList = new ArrayList<TextView>();
		mAllListViewList = new ArrayList<PullToRefreshListView>();
		mInitViewList = new ArrayList<TextView>();
		mInitListViewList =new ArrayList<PullToRefreshListView>();
		// The earlier eight lists were just replaced, so their views are no longer referenced from
		// here.
		System.gc();
		
		String[] selects = null;
		String[] titles = null;
		if (k == 0) {
			selects = newsSelectArray;
			titles = newsArray;
		} else if (k == 1) {
			selects = citySelectArray;
			titles = cityArray;
		} else if(k == 3){
			selects = initSelectArray;
			titles = initArray;
		}else {
			selects = allsSelectArray;
			titles = allArray;
		}
		// Each entry becomes an index into titles through toInt and must fall inside that array;
		// null entries are skipped.
		for (int i = 0; i < selects.length; i++) {
			if (selects[i] == null)
				continue;
			int j = StringUtils.toInt(selects[i]);
			addTitleTextView(k, titles[j], j);
		}
		// Clears the titles of the previous set before this set's titles are added below.
		mHorizontalTitleLayout.removeAllViews();
		List<PullToRefreshListView> listViewList = null;
		List<TextView> textViewList = null;
		if (k == 0) {
			listViewList = mNewsListViewList;
			textViewList = mNewsViewList;
		} else if (k == 1) {
			listViewList = mCityListViewList;
			textViewList = mCityViewList;
		} else if(k == 3){
			listViewList = mInitListViewList;
			textViewList = mInitViewList;
		}else {
			listViewList = mAllListViewList;
			textViewList = mAllViewList;
		}
		mPageAdapter = new MyPagerAdapter(listViewList, 0);
		for (int i = 0; i < textViewList.size(); i++) {
			// A quarter-screen width puts four titles across the screen; further titles are
			// reached by scrolling the HorizontalScrollView.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewList.get(i).setLayoutParams(ll);
			mHorizontalTitleLayout.addView(textViewList.get(i));
			textViewList.get(i).setOnClickListener(mOnClickListener);
			// The same refresh listener serves every list; it tells lists apart only by the view
			// it is given.
			listViewList.get(i).setOnRefreshListener(onRefreshListener);
		}
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Simulates a tap on the first title, which selects it and loads page 0; the selection
		// string must name at least one title, since get(0) throws on an empty list.
		if(mCurrentList ==0){
			mOnClickListener.onClick(mNewsViewList.get(0));
		}else if(mCurrentList ==1){
			mOnClickListener.onClick(mCityViewList.get(0));
		}else if(mCurrentList ==3){
			mOnClickListener.onClick(mInitViewList.get(0));
		}else {
			mOnClickListener.onClick(mAllViewList.get(0));
		}

	}

	/**
	 * Handles a title tap: highlights the title, takes its position in the current set, reads its
	 * tag as the array index, and reloads that list from page 0.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ModifyTextColor(v);
			if (mCurrentList == 0) {
				mCurrentIndex = mNewsViewList.indexOf(v);
			} else if (mCurrentList == 1) {
				mCurrentIndex = mCityViewList.indexOf(v);
			} else if(mCurrentList == 3){
				mCurrentIndex = mInitViewList.indexOf(v);
			} else {
				mCurrentIndex = mAllViewList.indexOf(v);
			}
			int k = StringUtils.toInt(v.getTag());
			// The pager moves only when the array index changes; after a rebuild resets
			// mArrayIndex to 0 the first title matches, and setCurrentItem(0) has already run.
			if (mArrayIndex != k) {
				mArrayIndex = k;
				mViewPager.setCurrentItem(mCurrentIndex);
			}
			// Runs on every tap, even on the title already selected, so a re-tap restarts the list
			// at page 0.
			if (mCurrentList == 0) {
				getData(mNewsListViewList.get(mCurrentIndex));
			} else if (mCurrentList == 1) {
				getData(mCityListViewList.get(mCurrentIndex));
			} else if(mCurrentList == 3){
				getData(mInitListViewList.get(mCurrentIndex));
			} else {
				getData(mAllListViewList.get(mCurrentIndex));
			}
		}

		@SuppressWarnings("deprecation")
		private void ModifyTextColor(View v) {
			List<TextView> l = null;
			if (mCurrentList == 0) {
				l = mNewsViewList;
			} else if (mCurrentList == 1) {
				l = mCityViewList;
			} else if(mCurrentList == 3){
				l = mInitViewList;
			} else {
				l = mAllViewList;
			}
			for (int i = 0; i < l.size(); i++) {
				if (v == l.get(i)) {
					l.get(i).setTextAppearance(mActivity, R.style.news_title_select);
				} else {
					l.get(i).setTextAppearance(mActivity, R.style.CommonLayoutTitleTextView);
				}
			}
		}
	};

	/**
	 * Adds a title and a freshly inflated list to set k together, so both land at the same
	 * position.
	 */
	private void addTitleTextView(int k, String title, int j) {
		if (k == 0) {
			mNewsViewList.add(getTextView(title, j));
			mNewsListViewList.add((PullToRefreshListView) inflater.inflate(R.layout.news_part_listview, null));
		} else if (k == 1) {
			mCityViewList.add(getTextView(title, j));
			mCityListViewList.add((PullToRefreshListView) inflater.inflate(R.layout.news_part_listview, null));
		} else if(k == 3){
			mInitViewList.add(getTextView(title, j));
			mInitListViewList.add((PullToRefreshListView) inflater.inflate(R.layout.news_part_listview, null));
		} else {
			mAllViewList.add(getTextView(title, j));
			mAllListViewList.add((PullToRefreshListView) inflater.inflate(R.layout.news_part_listview, null));
		}
	}

	@SuppressWarnings("deprecation")
	private TextView getTextView(String title, int tag) {
		TextView tv = (TextView) inflater.inflate(R.layout.news_part_textview, null);
		tv.setText(title);
		tv.setTag(tag);
		// Only the title whose array index is 0 starts with this fixed text color.
		if(tag == 0){
			tv.setTextColor(0xff01496a);
		}
		return tv;
	}

	private void initdata() {
	}

	/**
	 * what codes: LOAD_MAIN_NEWS is the first news-list title, LOAD_SHZX and LOAD_QXDT are the life
	 * lists, LOAD_RSRM is the rsrm list, and 1 is the ordinary news list. Apart from LOAD_MAIN_NEWS,
	 * the choice follows the tab position mCurrentIndex, not the title's array index.
	 */
	private void getData(ListView v) {
		// Tag 0 requests the first page and makes the handler build a fresh adapter.
		v.setTag(0);
		// The main-news code applies only to array index 0 of the news set; every other case is
		// chosen by tab position.
		if (mArrayIndex == 0 && mCurrentList == 0){//新闻中心首页
			mApplication.async.excute(new Asyn(v, LOAD_MAIN_NEWS));
		}else if (mCurrentIndex == 1) {
			mApplication.async.excute(new Asyn(v, LOAD_SHZX));//生活列表
		} else if (mCurrentIndex == 2) {
			mApplication.async.excute(new Asyn(v, LOAD_RSRM));//融资融智列表
		} else if (mCurrentIndex == 3) {
			mApplication.async.excute(new Asyn(v, LOAD_QXDT));//生活列表
		} else {
			mApplication.async.excute(new Asyn(v, 1));//普通新闻列表
		}
	}

	/**
	 * A pull-down repeats getData's choice of code and resets the tag to 0, so the list reloads
	 * from page 1 with a new adapter.
	 */
	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefresh(PullToRefreshListView v) {
			v.setTag(0);
			if (mArrayIndex == 0 && mCurrentList == 0){
				mApplication.async.excute(new Asyn(v, LOAD_MAIN_NEWS));
			}
			else if (mCurrentIndex == 1) {
				mApplication.async.excute(new Asyn(v, LOAD_SHZX));//生活服务
			}else if (mCurrentIndex == 2){
				mApplication.async.excute(new Asyn(v, LOAD_RSRM));//融资融智
			}else if (mCurrentIndex == 3){
				mApplication.async.excute(new Asyn(v, LOAD_QXDT));//生活服务
			}
			else {
				mApplication.async.excute(new Asyn(v, 1));
			}
		}

		public void onLoad(PullToRefreshListView v) {
			int index = StringUtils.toInt(v.getTag());
			// The tag counts loaded pages, so it equals the list's page count once the last page is
			// in. For example, with pageCount 3 the tag runs 0, 1, 2, 3, and at 3 loading stops.
			if (index == StringUtils.toInt(mPageCounts.get(v))) {
				v.onLoadEnd();
			} else {
				// Same choice of code as getData, but the tag is not reset, so excute requests the
				// next page.
				if (mArrayIndex == 0 && mCurrentList == 0){
					mApplication.async.excute(new Asyn(v, LOAD_MAIN_NEWS));
				}
				else if (mCurrentIndex == 1) {
					mApplication.async.excute(new Asyn(v, LOAD_SHZX));//生活服务
				}else if (mCurrentIndex == 2){
					mApplication.async.excute(new Asyn(v, LOAD_RSRM));//融资融智
				}else if (mCurrentIndex == 3){
					mApplication.async.excute(new Asyn(v, LOAD_QXDT));//生活服务
				}else {
					mApplication.async.excute(new Asyn(v, 1));
				}
			}
		}
	};



	/**
	 * A fetch job for one list view and one message code; mApplication.async runs excute, and
	 * onComplete hands the outcome to the handler.
	 */
	class Asyn implements Async.AsyncListener<Result<NewsInfo>> {

		Asyn(int what) {
			this.what = what;
		}

		Asyn(ListView v, int what) {
			this.mView = v;
			this.what = what;
		}

		private ListView mView;
		private int what;

		/**
		 * The progress dialog shows only on a list's first load, before it has an adapter; the
		 * request reads mCurrentList and mArrayIndex when it runs and the page from the view's
		 * tag.
		 */
		public Result<NewsInfo> excute() throws AppException {
			if (mView.getAdapter() == null) {
				BaseActivity.showProgressDialog(mContext);
			}
			// LOAD_MAIN_NEWS and 1 both reach getNewsList; they differ only in the adapter type
			// the handler uses.
			if( what == LOAD_RSRM){//融资融智
				return mApplication.getRsrmList(mCurrentList, mArrayIndex, StringUtils.toInt(mView.getTag()));
			}
			else if( what == LOAD_SHZX){//生活服务
				return mApplication.getShzxList(mCurrentList, mArrayIndex, StringUtils.toInt(mView.getTag()));
			}else if(what == LOAD_QXDT){
				return mApplication.getQxdtList(mCurrentList, mArrayIndex, StringUtils.toInt(mView.getTag()));
			}
			else {
				return mApplication.getNewsList(mCurrentList, mArrayIndex, StringUtils.toInt(mView.getTag()));
			}
		}

		/**
		 * A null t means failure: what becomes -1 and the map carries the exception, which sends
		 * the handler down its toast branch.
		 */
		public void onComplete(Result<NewsInfo> t, AppException e) {
			Message msg = handler.obtainMessage();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("view", mView);
			map.put("result", t != null ? t : e);
			msg.obj = map;
			msg.what = t == null ? -1 : what;
			handler.sendMessage(msg);
		}

	}

	@Override
	public boolean isDataEmpty() {
		// True until initView has run, whichever list is showing.
		return mHorizontalTitleLayout == null;
	}

	@Override
	public void init() {
		initView();
		initdata();
	}

	/**
	 * 顶部右击
	 * 
	 * @param v
	 */
	public void btnmainright(View v) {
		// The menu entries' order gives the positions returned to onActivityResult: 0, 1, 2, 3.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.news_right_menu_icon1);
		map.put("text", "襄阳新闻");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("icon", R.drawable.news_right_menu_icon2);
		map1.put("text", "县市区动态");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("icon", R.drawable.news_right_menu_icon3);
		map2.put("text", "天下一览");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("icon", R.drawable.news_right_menu_icon4);
		map3.put("text", "订阅");
		list.add(map3);

		// The result returns through DesktopActivity under MAIN_TOP_RIGHT_DIALOG to
		// onActivityResult below.
		Intent intent = new Intent(mActivity, MainTopRightDialog.class);
		intent.putExtra("list", (Serializable) list);
		mActivity.startActivityForResult(intent, DesktopActivity.MAIN_TOP_RIGHT_DIALOG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "pos" of 0 to 2 switches channel sets, and any larger value opens Subscribe for the
		// current set; for example, pos 1 while the news set shows resets both indexes and builds
		// the city set, while choosing the set already shown does nothing.
		if (resultCode != Activity.RESULT_CANCELED) {
			int flag = data.getIntExtra("pos", 0);
			if (flag < 3) {
				if ((mCurrentList != flag)) {
					mCurrentIndex = 0;
					mArrayIndex = 0;
					((DesktopActivity) mActivity).setScrollable(isScrollable=true);
					initTopAndContentView(flag);
				}
			} else {
				mActivity.startActivity(new Intent(mActivity, Subscribe.class).putExtra("pos", mCurrentList));
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before rebuilding, so one raised flag causes one rebuild of the
		// current set, which picks up changed selection properties.
		if(mApplication.mNewsFlag){
			mApplication.mNewsFlag = false;
			initTopAndContentView(mCurrentList);
		}
		// Records a visit to the news screen with the statistics service.
		Statistical.StatisticalNum("", "", EnumerationType.TypeNew);
	}

	@Override
	public View getView() {
		switch (mCurrentList) {
		case 0:
			if (mNewsListViewList == null || mCurrentIndex >= mNewsListViewList.size())
				break;
			mNewsListViewList.get(mCurrentIndex).setSelection(0);
			break;
		case 1:
			if (mCityListViewList == null || mCurrentIndex >= mCityListViewList.size())
				break;
			mCityListViewList.get(mCurrentIndex).setSelection(0);
			break;
		case 3:
			if (mInitListViewList == null || mCurrentIndex >= mInitListViewList.size())
				break;
			mInitListViewList.get(mCurrentIndex).setSelection(0);
			break;
		default:
			if (mAllListViewList == null || mCurrentIndex >= mAllListViewList.size())
				break;
			mAllListViewList.get(mCurrentIndex).setSelection(0);
			break;
		}
		return super.getView();
	}

	/**
	 * Keeps the title bar in step with swipes and decides whether the desktop may scroll.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {//position是当前选中的下标，标题栏滚动使选中标题靠近中间
			// Setting mCurrentIndex first means a page change started by onClick's setCurrentItem
			// finds equal indexes here and does not call onClick again.
			if (mCurrentIndex != position) {
				mCurrentIndex = position;
				if (mCurrentList == 0) {
					mOnClickListener.onClick(mNewsViewList.get(position));
				} else if (mCurrentList == 1) {
					mOnClickListener.onClick(mCityViewList.get(position));
				} else if(mCurrentList == 3) {
					mOnClickListener.onClick(mInitViewList.get(position));
				}else{
					mOnClickListener.onClick(mAllViewList.get(position));
				}
			}
			// Scrolls so the selected title's left edge sits mid-screen; for example, with width
			// 720 and left 900 the bar scrolls to 540, and HorizontalScrollView clamps
			// out-of-range values.
			if (mCurrentList == 0) {
				horizontalScrollView.scrollTo(mNewsViewList.get(position).getLeft() - screenWidth / 2, 0);
			} else if (mCurrentList == 1) {
				horizontalScrollView.scrollTo(mCityViewList.get(position).getLeft() - screenWidth / 2, 0);
			}else if (mCurrentList == 3) {
				horizontalScrollView.scrollTo(mInitViewList.get(position).getLeft() - screenWidth / 2, 0);
			} else {
				horizontalScrollView.scrollTo(mAllViewList.get(position).getLeft() - screenWidth / 2, 0);
			}
			// Desktop scrolling is allowed only while the pager shows page 0.
			if(position!=0){
				((DesktopActivity) mActivity).setScrollable(isScrollable=false);
			}else{
				((DesktopActivity) mActivity).setScrollable(isScrollable=true);
			}
		}
	}
}
