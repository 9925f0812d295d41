/*
 * Builds the home screen: the constructor inflates the layout and shows a loading dialog, and
 * init() binds the widgets, starts eleven background loads through mApplication.async and fills
 * the top-bar weather views. Each load's onComplete posts a Message whose what is the section
 * code, or -1 carrying the exception when the result is null. The handler runs on the thread that
 * constructed the view and fills the matching section, tagging views with their item so shared
 * click listeners can open details. The focus-picture section builds a ViewPager of up to four
 * images whose page index, currentItem, is shared between a timer thread and the page listener
 * under a lock on viewPager. init() must run before any message arrives, since the handler uses
 * the fields that initView sets.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.ForumAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.ForumInfo;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.net.AsynTask;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.ui.LdjjContentActivity;
import cn.tb.gov.xf.app.ui.PictureGallery;
import cn.tb.gov.xf.app.ui.VideoPlay;
import cn.tb.gov.xf.app.util.ImageLoader;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.view.base.BaseView;
import cn.tb.gov.xf.app.widget.LinkView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class Home extends BaseView {

	 
	
	/**
	 * handler填充数据
	 */

	private final int HOME_TOP_NEWS = 1;
	/**
	 * These codes serve both as Message.what in the handler and as selectors in Asyn.excute, so
	 * they must stay distinct from each other and from -1, which marks a failed load.
	 */
	private final int HOME_FOUR_NEWS = 2;
	private final int HOME_SCROLL_NEWS = 3;
	private final int HOME_RECOM_NEWS = 4;
	private final int HOME_FOCUSPIC_NEWS = 5;
	private final int HOME_LIFE_INFO = 6;
	/**
	 * Posted only by the focus timer to move the pager; it is not a load code.
	 */
	private final static int SHOW_FOCUS_PAGE = 16;
	private final static int HOME_MOBILE_ZONE = 17;
	private final static int HOME_IMAGE = 18;

	private final int HOME_MOVIE = 7;
	private final int HOME_THEME_SERVICE = 8;
	private final int HOME_WEATHER_REMIND = 9;
	
	private ScheduledExecutorService scheduledExecutorService;
	
	private TextView mMobileTextView, mTitle1View, mTitle1SubView,
			mTitle1DisView, mTitle2View, mTitle3View, mTitle4View, mTitle5View,
			mHomeWeatherView, mHomeRemindView;
	private LinkView mMarqueeView;
	private ForumAdapter mAdapter;
	private ListView mListView;
	private ImageView appWeatherImgView;
	private ImageView img_top;
	private ScrollView mContentScrollView;
	private TextView appWeatherStatusView;

	/**
	 * Shown in the constructor and dismissed by the first message the handler receives.
	 */
	private ProgressDialog pd;
	
	
	// 新闻滚动图开始
	
	private ViewPager viewPager; // android-support-v4中的滑动组件
	private TextView newsPicTitle;// 滚动图标题
	private List<ImageView> imageViews; // 滚动的图片集合
	private List<ImageView> dots; // 图片标题正文的那些点
	private String titles[]; // 图片标题
	/**
	 * Ranges 0 to 3 as written by the timer. It is read and written under the lock on viewPager
	 * because the timer thread and the UI thread both change it.
	 */
	private int currentItem = 0; // 当前图片的索引号

	
	//结束
	
	/**
	 * 
	 * 首页
	 * 
	 * @param application
	 *            baseApplication
	 * @param context
	 * @param activity
	 *            当前activity
	 */
	public Home(BaseApplication application, Context context, Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(R.layout.home, null));
		initTopListener();

		// The dialog appears before init() starts any load, so no message can dismiss it before it
		// exists.
		pd = ProgressDialog.show(activity, null, "正在加载...");

	}

	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog, including the timer's SHOW_FOCUS_PAGE ticks, so the
			// first load to finish closes it.
			pd.dismiss();
			switch (msg.what) {
			// obj holds the exception passed to onComplete when the result was null; any failure
			// while casting or showing the toast is caught so the remaining messages are still
			// handled.
			case -1:
				try {
					((AppException) msg.obj).makeToast(mActivity);
				} catch (Exception e) {
				}
				break;
			case HOME_TOP_NEWS:
				@SuppressWarnings("unchecked")
				Result<NewsInfo> result = (Result<NewsInfo>) msg.obj;
				// Only the first item is shown. An empty list leaves the block as it is, here and
				// in the blocks below.
				if (result.getList().isEmpty())
					break;
				NewsInfo info = result.getList().get(0);
				mTitle1View.setText(info.title);
				mTitle1SubView.setText(info.subTitle);
				mTitle1DisView.setText(info.discribe);
				// All three lines carry the same NewsInfo tag, so a click on any of them takes the
				// NewsInfo branch of onClick and opens the same detail.
				mTitle1View.setTag(info);
				mTitle1SubView.setTag(info);
				mTitle1DisView.setTag(info);
				mTitle1View.setOnClickListener(onClick);
				mTitle1SubView.setOnClickListener(onClick);				
				mTitle1DisView.setOnClickListener(onClick);
				break;
			case HOME_FOUR_NEWS:
				@SuppressWarnings("unchecked")
				List<NewsInfo> list = (List<NewsInfo>) msg.obj;
				if (list.isEmpty())
					break;
				NewsInfo info1 = list.get(0);
				mTitle2View.setText(info1.title);
				mTitle2View.setTag(info1);
				mTitle2View.setOnClickListener(onClick);

				break;
			case HOME_WEATHER_REMIND:
				Result<NewsInfo> weatherRemaid = (Result<NewsInfo>) msg.obj;
				// Item 0 fills the weather line and item 1, when there is one, the remind line.
				if (weatherRemaid.list.isEmpty())
					break;
				mHomeWeatherView.setText(weatherRemaid.list.get(0).title);
				// With a one-item list the remind line gets null text and a null tag, so clicking
				// it does nothing because onClick ignores null tags.
				mHomeRemindView.setText(weatherRemaid.list.size() > 1 ? weatherRemaid.list.get(1).title : null);
				mHomeWeatherView.setTag(weatherRemaid.list.get(0));
				mHomeWeatherView.setOnClickListener(onClick);
				mHomeRemindView.setTag(weatherRemaid.list.size() > 1 ? weatherRemaid.list.get(1) : null);
				mHomeRemindView.setOnClickListener(onClick);
				
				break;
			case HOME_LIFE_INFO:
				Result<NewsInfo> lifeInfoList = (Result<NewsInfo>) msg.obj;
				if (lifeInfoList.list.isEmpty())
					break;
				mTitle3View.setText(lifeInfoList.list.get(0).title);
				// The tag and listener go on the enclosing layout rather than the text view, so
				// the whole row is clickable; the same applies to rows 4, 5 and the mobile zone.
				findViewById(R.id.layout_title3).setTag(
						lifeInfoList.list.get(0));
				findViewById(R.id.layout_title3).setOnClickListener(onClick);
				break;
			case HOME_MOVIE:

				Result<VisionInfo> movieList = (Result<VisionInfo>) msg.obj;
				if (movieList.list.isEmpty())
					break;
				mTitle4View.setText(movieList.list.get(0).title);
				findViewById(R.id.layout_title4).setTag(movieList.list.get(0));
				// Movie items are VisionInfo, which onClick ignores, so this row needs
				// videoOnClick.
				findViewById(R.id.layout_title4).setOnClickListener(
						videoOnClick);
				break;
			case HOME_THEME_SERVICE:
				Result<NewsInfo> themeServiceList = (Result<NewsInfo>) msg.obj;
				if (themeServiceList.list.isEmpty())
					break;
				mTitle5View.setText(themeServiceList.list.get(0).title);
				findViewById(R.id.layout_title5).setTag(
						themeServiceList.list.get(0));
				findViewById(R.id.layout_title5).setOnClickListener(onClick);
				break;
			case HOME_FOCUSPIC_NEWS:
				@SuppressWarnings("unchecked")
				List<ForumInfo> focusPicList = (List<ForumInfo>) msg.obj;
				InitImg(focusPicList);
				break;
			case HOME_SCROLL_NEWS:
				@SuppressWarnings("unchecked")
				List<NewsInfo> scrollList = (List<NewsInfo>) msg.obj;
				// Builds one HTML link per item, using content as the href. For items A (content
				// u1) and B (content u2) the text is two spaces, the link to u1 labelled A, four
				// spaces, the link to u2 labelled B, then two spaces; an empty list yields an
				// empty string.
				StringBuffer marquee = new StringBuffer();
				for (NewsInfo newsInfo : scrollList) {
					marquee.append("&nbsp;&nbsp;<a href='")
							.append(newsInfo.content).append("'>")
							.append(newsInfo.title).append("</a>&nbsp;&nbsp;");
				}
				mMarqueeView.setLinkText(marquee.toString());
				break;
			case HOME_RECOM_NEWS:
				@SuppressWarnings("unchecked")
				List<ForumInfo> recomList = (List<ForumInfo>) msg.obj;

				// A new adapter is built for every message, replacing any earlier list.
				mAdapter = new ForumAdapter(mActivity, recomList);
				mListView.setAdapter(mAdapter);
				Home.setPullLvHeight(mListView);
				break;

			case HOME_MOBILE_ZONE:
				Result<NewsInfo> mobilezone = (Result<NewsInfo>) msg.obj;
				if (mobilezone.list.isEmpty())
					break;
				mMobileTextView.setText(mobilezone.list.get(0).title);
				findViewById(R.id.layout_mobilezone).setTag(
						mobilezone.list.get(0));
				findViewById(R.id.layout_mobilezone).setOnClickListener(onClick);
				break;
			case HOME_IMAGE:
				final Result<NewsInfo> img_result = (Result<NewsInfo>) msg.obj;
				// This section reads the single item in t instead of the list; a missing item or
				// an empty pic hides the banner image.
				if (img_result.t == null) {
					img_top.setVisibility(View.GONE);
					break;
				}
				String pic = img_result.t.pic;
				if (!StringUtils.isEmpty(pic)) {
					img_top.setVisibility(View.VISIBLE);
					mApplication.imageLoader.displayImage(pic, img_top);
					img_top.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// img_result is final so this listener can read the item's path when
							// the banner is clicked; type "7" is passed unchanged.
							startActivity(new Intent(mActivity,LdjjContentActivity.class).putExtra("path",img_result.t.path)
									.putExtra("type", "7"));

						}
					});
				} else {
					img_top.setVisibility(View.GONE);
				}
				
				break;
			case SHOW_FOCUS_PAGE:
				viewPager.setCurrentItem(currentItem);
				break;
			}

		};
	};
	/**
	 * Opens a gallery for IMAGE items and the video player, with the video URL as intent data, for
	 * VIDEO items; a null tag or any other type does nothing.
	 */
	private View.OnClickListener videoOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			VisionInfo info = (VisionInfo) v.getTag();
			if (info != null && info.type == VisionInfo.Type.IMAGE) {
				startActivity(new Intent(mActivity,
								PictureGallery.class).putExtra("visioninfo",
								info));
			} else if (info != null && info.type == VisionInfo.Type.VIDEO) {
				startActivity(new Intent(mActivity, VideoPlay.class)
								.setData(Uri.parse(info.video)).putExtra(
										"visioninfo", info));
			}

		}
	};

	/**
	 * 点击事件
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A ForumInfo tag is turned into a NewsInfo carrying only its content, so both kinds
			// go through the same getNewsDeatil call.
			Object obj = v.getTag();
			if (obj != null) {
				if (obj instanceof NewsInfo) {
					NewsInfo info = (NewsInfo) v.getTag();
					AsynTask.getNewsDeatil(info, mActivity);
				} else if (obj instanceof ForumInfo) {
					NewsInfo info = new NewsInfo("");
					info.content = ((ForumInfo) obj).content;
					AsynTask.getNewsDeatil(info, mActivity);
				}
			}
		}
	};

	/**
	 * 初始化界面
	 */
	private void initView() {
		// These lookups must finish before any message is handled, because the handler writes to
		// these fields without null checks.
		img_top = (ImageView) findViewById(R.id.img_top);
		mListView = (ListView) findViewById(R.id.listView);
		mMarqueeView = (LinkView) findViewById(R.id.home_marquee);
		mTitle1View = (TextView) findViewById(R.id.home_title1);
		mTitle1SubView = (TextView) findViewById(R.id.home_title1_assistant);
		mTitle1DisView = (TextView) findViewById(R.id.home_title1_describe);
		mTitle2View = (TextView) findViewById(R.id.home_title2);
		mTitle3View = (TextView) findViewById(R.id.home_title3);
		mTitle4View = (TextView) findViewById(R.id.home_title4);
		mTitle5View = (TextView) findViewById(R.id.home_title5);
		mMobileTextView = (TextView) findViewById(R.id.home_mobilezone);
		appWeatherImgView = (ImageView) findViewById(R.id.top_menu);
		appWeatherStatusView = (TextView) findViewById(R.id.top_weather);
		mContentScrollView = (ScrollView) findViewById(R.id.content_scrollView);
		mHomeWeatherView = (TextView) findViewById(R.id.home_weather);
		mHomeRemindView = (TextView) findViewById(R.id.home_remind);

	}

	private void setListener() {

	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// Each instance loads one section: excute runs the mApplication getter chosen by what, and
		// onComplete posts the outcome to the handler. A code missing from the switch returns null
		// and is reported as -1.
		class Asyn implements Async.AsyncListener<Object> {

			private int what;

			public Asyn(int what) {
				this.what = what;
			}

			@Override
			public Object excute() throws AppException {
				Object obj = null;
				switch (what) {
				case HOME_TOP_NEWS:
					obj = mApplication.getHomeNewsTop();
					break;
				case HOME_FOUR_NEWS:
					obj = mApplication.getHomeNewsFour();
					break;
				case HOME_SCROLL_NEWS:
					obj = mApplication.getHomeNewsScroll();
					break;
				case HOME_RECOM_NEWS:
					obj = mApplication.getHomeNewsRecom();
					break;
				case HOME_FOCUSPIC_NEWS:
					obj = mApplication.getHomeNewsFocusPic();
					break;
				case HOME_LIFE_INFO:
					obj = mApplication.getHomeLifeInfo();
					break;
				case HOME_MOVIE:
					obj = mApplication.getHomeMovie();
					break;
				case HOME_THEME_SERVICE:
					obj = mApplication.getHomeThemeService();
					break;
				case HOME_MOBILE_ZONE:
					obj = mApplication.getHomeMobileZone();
					break;
				case HOME_WEATHER_REMIND:
					obj = mApplication.getHomeWeatherRemind();
					break;
				case HOME_IMAGE:
					obj = mApplication.getHomeImage();
					break;
				}
				return obj;
			}

			public void onComplete(Object result, AppException exception) {
				Message msg = handler.obtainMessage();
				// A null result, whether from a thrown AppException or a getter that returned
				// null, is sent as -1 with the exception as obj; any other result is sent under
				// the section's own code.
				msg.obj = result != null ? result : exception;
				msg.what = result == null ? -1 : what;
				handler.sendMessage(msg);
			}
		}
		// Every section has its own message code and handler case, so the handler does not depend
		// on the order in which these loads finish.
		mApplication.async.excute(new Asyn(HOME_TOP_NEWS));
		mApplication.async.excute(new Asyn(HOME_FOUR_NEWS));
		mApplication.async.excute(new Asyn(HOME_LIFE_INFO));
		mApplication.async.excute(new Asyn(HOME_MOVIE));
		mApplication.async.excute(new Asyn(HOME_THEME_SERVICE));
		mApplication.async.excute(new Asyn(HOME_SCROLL_NEWS));
		mApplication.async.excute(new Asyn(HOME_RECOM_NEWS));
		mApplication.async.excute(new Asyn(HOME_FOCUSPIC_NEWS));
		mApplication.async.excute(new Asyn(HOME_MOBILE_ZONE));
		mApplication.async.excute(new Asyn(HOME_WEATHER_REMIND));
		mApplication.async.excute(new Asyn(HOME_IMAGE));
	}

	@Override
	public View getView() {
		mMarqueeView.requestFocus();
		mContentScrollView.scrollTo(0, 0);
		return super.getView();
	}

	public void InitImg(List<ForumInfo> list) {

		// 设置头条标题
		newsPicTitle = (TextView) findViewById(R.id.home_focus_name);
		// 滚动图片容器
		viewPager = (ViewPager) findViewById(R.id.home_focus_vp);
		// The list order of these four dots sets which dot lights for which page index.
		ImageView newsPicImg1 = (ImageView) findViewById(R.id.home_focus_img1);
		ImageView newsPicImg2 = (ImageView) findViewById(R.id.home_focus_img2);
		ImageView newsPicImg3 = (ImageView) findViewById(R.id.home_focus_img3);
		ImageView newsPicImg4 = (ImageView) findViewById(R.id.home_focus_img4);
		dots = new ArrayList<ImageView>();
		dots.add(newsPicImg1);
		dots.add(newsPicImg2);
		dots.add(newsPicImg3);
		dots.add(newsPicImg4);

		imageViews = new ArrayList<ImageView>();
		ImageLoader imgLoder = ImageLoader.getInstance();

		// Only four dots exist, so at most four pages are built; further items are not shown.
		titles = new String[list.size()];
		for (int i = 0; i < list.size() && i < dots.size(); i++) {
			ImageView imageView = new ImageView(mApplication);
			imgLoder.loadImageAsyn(imageView, list.get(i).img, 0);
			imageView.setTag(list.get(i));
			imageView.setOnClickListener(onClick);
			imageViews.add(imageView);
			titles[i] = list.get(i).title;
		}

		// The adapter's page count is the size of imageViews, so with fewer than four items the
		// pager has fewer pages.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		
		
		Timer timer =new Timer (true);//true设置成后台线程
        // Fires at once and then every 4000 ms on a daemon thread, so the timer does not keep the
        // process alive. Each tick posts SHOW_FOCUS_PAGE to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread advances currentItem here, while onPageSelected sets it on the
                // UI thread under the same lock. The handler then moves the pager to whatever value
                // it holds.
                synchronized (viewPager) {
                	Message msg = handler.obtainMessage();
    				msg.what = SHOW_FOCUS_PAGE;
    				currentItem++;
                	// Cycles the index 1, 2, 3, 0 independent of the number of pages built.
                	if (currentItem == 4) {
                		currentItem = 0;
                	}
    				msg.sendToTarget();
                    return;
                }
            }
        }, 0, 4000);
		
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0 so the first selection clears dot 0.
		 */
		int oldPosition = 0;

		public void onPageSelected(int position) {
			// Writing under the same lock as the timer makes the next tick continue from the page
			// the user swiped to.
			synchronized (viewPager) {
				currentItem = position;
			}
			newsPicTitle.setText(titles[position]);
			// For example, moving from page 0 to page 2 sets dot 0 to the normal image and dot 2
			// to the highlighted one, then remembers 2 for the next change.
			dots.get(oldPosition).setBackgroundResource(
					R.drawable.home_focus_point_normal);
			dots.get(position).setBackgroundResource(
					R.drawable.home_focus_point_hot);
			oldPosition = position;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}

	@Override
	public boolean isDataEmpty() {
		// Reports emptiness by whether initView has run, not by whether any section has loaded.
		if (mMarqueeView == null) {
			return true;
		}
		return false;
	}

	public void init() {
		// Views are bound first because the loads started next post to a handler that writes to
		// them, and the weather call receives two of these views.
		initView();
		setListener();
		initData();
		AsynTask.initWeather(appWeatherStatusView, appWeatherImgView, mActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records a statistics entry tagged EnumerationType.Home each time the view resumes.
		Statistical.StatisticalNum("", "", EnumerationType.Home);
	}
}
