/*
 * Shows five forum sections, each in its own WebView page of a ViewPager, with five text labels
 * acting as tabs. Tapping a label or swiping to a page both go through mOnClickListener, which
 * highlights the label, loads that WebView through LoadUrl and moves the pager. LoadUrl configures
 * the WebView, starts the load and shows a shared progress dialog that the page-finished callback
 * closes. init must run initView before initData, since both LoadUrl and SetTextColor use the
 * bound views; it then starts the weather display in the header.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.MyPagerAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.net.AsynTask;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.view.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class NewForum1 extends BaseView{
	private TextView text1,text2,text3,text4,text5;
	private int currentIndex;
	private ViewPager mViewPager;
	private WebView mWebView1,mWebView2,mWebView3,mWebView4,mWebView5;
	public boolean isScrollable=true;
	private LinearLayout layout;
	  private ImageView appWeatherImgView;
	  private TextView appWeatherStatusView;
	  private int screenWidth;
	
	private List<TextView> mNewsViewList = new ArrayList<TextView>();
	/**
	 * Every tap reloads its page. currentIndex is set before setCurrentItem, so the page listener
	 * sees no change and does not load a second time.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index=0;
			switch (v.getId()) {
			case R.id.text1:
				index=0;
				// The first section passes an empty id, which LoadUrl ignores for mWebView1.
				LoadUrl(mWebView1, "");
				SetTextColor(text1, text2, text3, text4, text5);
				break;
			case R.id.text2:
				index=1;
				LoadUrl(mWebView2, "163");
				SetTextColor(text2, text1, text3, text4, text5);
				break;
			case R.id.text3:
				index=2;
				LoadUrl(mWebView3, "164");
				SetTextColor(text3, text2, text1, text4, text5);
				break;
			case R.id.text4:
				index=3;
				LoadUrl(mWebView4, "165");
				SetTextColor(text4, text2, text3, text1, text5);
				break;
			case R.id.text5:
				index=4;
				LoadUrl(mWebView5, "166");
				SetTextColor(text5, text2, text3, text4, text1);
				break;

			}
			currentIndex=index;
			mViewPager.setCurrentItem(index);

		}
	};
	/**
	 * Single shared dialog; LoadUrl dismisses the previous one before showing a new one, so at
	 * most one is tracked.
	 */
	ProgressDialog dialog=null;
	public NewForum1(BaseApplication application, Context context,Activity activity) {
		super(application, context,activity);
		setContentView(LayoutInflater.from(context).inflate(R.layout.new_forum1, null));
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);	
		screenWidth = wm.getDefaultDisplay().getWidth();   
		initTopListener();
	}
	
	 /**
	  * Views must exist before initData loads the first section and highlights text1.
	  */
	 public void init(){
	   initView();
	   initData();
	   AsynTask.initWeather(appWeatherStatusView, appWeatherImgView,mActivity);
	 }

	public void onResume() {
		super.onResume();
		Statistical.StatisticalNum("", "", EnumerationType.Forum);
	}
	private void initView(){
		layout=(LinearLayout) findViewById(R.id.layout);
		appWeatherImgView=(ImageView) findViewById(R.id.top_menu);
		appWeatherStatusView=(TextView) findViewById(R.id.top_weather);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		List<View> mList=new ArrayList<View>();
		LayoutInflater inflater=LayoutInflater.from(mContext);
		View view1=inflater.inflate(R.layout.new_forum1_item, null);
		mWebView1=(WebView) view1.findViewById(R.id.webview);
		View view2=inflater.inflate(R.layout.new_forum1_item, null);
		mWebView2=(WebView) view2.findViewById(R.id.webview);
		View view3=inflater.inflate(R.layout.new_forum1_item, null);
		mWebView3=(WebView) view3.findViewById(R.id.webview);
		View view4=inflater.inflate(R.layout.new_forum1_item, null);
		mWebView4=(WebView) view4.findViewById(R.id.webview);
		View view5=inflater.inflate(R.layout.new_forum1_item, null);
		mWebView5=(WebView) view5.findViewById(R.id.webview);
		mList.add(view1);
		mList.add(view2);
		mList.add(view3);
		mList.add(view4);
		mList.add(view5);
		MyPagerAdapter adapter=new MyPagerAdapter(mList);
		mViewPager.setAdapter(adapter);
		text1=(TextView) findViewById(R.id.text1);
		text1.setOnClickListener(mOnClickListener);
		text2=(TextView) findViewById(R.id.text2);
		text2.setOnClickListener(mOnClickListener);
		text3=(TextView) findViewById(R.id.text3);
		text3.setOnClickListener(mOnClickListener);
		text4=(TextView) findViewById(R.id.text4);
		text4.setOnClickListener(mOnClickListener);
		text5=(TextView) findViewById(R.id.text5);
		text5.setOnClickListener(mOnClickListener);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A tapped tab has loaded its page already; only a swipe loads it here.
				if(currentIndex!=position){
					currentIndex = position;
					if(currentIndex==0){
						// Routing a swipe through the click handler keeps label highlighting and
						// loading in one place.
						mOnClickListener.onClick(text1);
					}else if(currentIndex==1){
						mOnClickListener.onClick(text2);
					}else if(currentIndex==2){
						mOnClickListener.onClick(text3);
					}else if(currentIndex==3){
						mOnClickListener.onClick(text4);
					}else {
						mOnClickListener.onClick(text5);
					}
				}
				// Same rule as the other tab views: only the first page lets DesktopActivity
				// scroll.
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
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 加载论坛数据
	 */
	private void initData(){
		LoadUrl(mWebView1, "");
		SetTextColor(text1, text2, text3, text4, text5);
	}
	
	@Override
	public boolean isDataEmpty() {
		return layout==null;
	}
	
	@Override
	public View getView() {
		// Each time the view is fetched, the container scrolls back to its top.
		layout.scrollTo(0, 0);
		return super.getView();
	}
	
	/**
	 * The first argument is highlighted at 16 with bold and the accent colour, and the other four
	 * are reset to 14 and black. Callers put the chosen label first and the others in any order.
	 */
	public void SetTextColor(TextView txt1,TextView txt2,TextView txt3,TextView txt4,TextView txt5){
		txt1.setTextSize(16);
		txt1.setTypeface(Typeface.DEFAULT_BOLD);
		txt1.setTextColor(0xff21607d);
		txt2.setTextSize(14);
		txt2.setTypeface(Typeface.DEFAULT);
		txt2.setTextColor(Color.BLACK);
		txt3.setTextSize(14);
		txt3.setTypeface(Typeface.DEFAULT);
		txt3.setTextColor(Color.BLACK);
		txt4.setTextSize(14);
		txt4.setTypeface(Typeface.DEFAULT);
		txt4.setTextColor(Color.BLACK);
		txt5.setTextSize(14);
		txt5.setTypeface(Typeface.DEFAULT);
		txt5.setTextColor(Color.BLACK);
	}
	
	private Handler mHandler = new Handler();
	/**
	 * Each call reinstalls the bridge and both clients on the WebView before loading.
	 */
	public void LoadUrl(final WebView mWebView,String id) {
		if(dialog!=null)dialog.dismiss();
		// 设置能够解析Javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Below API 17 every public method of a bridge object is reachable from the page, so
		// the bridge is added only from 17 on, where only annotated methods are.
		if (Build.VERSION.SDK_INT >= 17)
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				// Bridge methods are called off the UI thread, so the WebView call is posted to
				// mHandler, created on the thread that built this view.
				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:wave()");
					}
				});
			}
			// 在js中调用window.demo.clickOnAndroid()，就会调用到此处
		}, "demo");	
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes whichever dialog the field holds when the page finishes, which is the one
				// shown after this load started.
				dialog.dismiss();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			   public void onProgressChanged(WebView view,int progress) {
			     // Activity.setProgress takes 0 to 10000, so WebView progress 0 to 100 is scaled
			     // by 100; 50 becomes 5000.
			     mActivity.setProgress(progress*100);
			 }
		});
		// The first WebView loads the forum index. The others append their id as the fid query
		// parameter.
		if(mWebView==mWebView1){
			mWebView.loadUrl("http://forum.example/upload/forum.php");
			dialog= ProgressDialog.show(mActivity, null, "页面加载中，请稍后..");
		}else{
			mWebView.loadUrl("http://forum.example/upload/forum.php?mod=forumdisplay&fid="+id);
			dialog= ProgressDialog.show(mActivity, null, "页面加载中，请稍后..");
		}
		
	}
}
