/*
 * Displays a remote forum board inside a WebView, showing a loading view until the page is nearly
 * loaded. onCreate calls Init, which runs InitView to find the views and read the board id, then
 * InitData to configure the WebView and load the page for that id; InitView must run first because
 * InitData uses mWebView and fid.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;

/**
 * 
 * 论坛帖子列表
 */
public class ForumWebList extends BaseActivity {

	private WebView mWebView;
	private ViewSwitcher viewSwitcher;
	/**
	 * Board id appended to the page address; 166 when the starting Intent has no fid extra.
	 */
	private int fid;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_webview_list);
		Init();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void Init() {
		InitView();
		InitData();
	}

	public void InitView() {
		mWebView = (WebView) findViewById(R.id.webview);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		fid = getIntent().getIntExtra("fid", 166);
		findViewById(R.id.top_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

	public void InitData() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		Object newInject = new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				// Calls from page script arrive off the main thread, so the script call back into
				// the page is posted to the handler, which was created with the activity on the
				// main thread.
				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:wave()");
					}
				});
			}
		};
		// The bridge is exposed to page script under the name demo only on API 17 and later, where
		// only methods carrying the JavascriptInterface annotation are callable.
		if (Build.VERSION.SDK_INT >= 17)
			mWebView.addJavascriptInterface(newInject, "demo");
		mWebView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL into the same view keeps every link navigation
			// inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// 页面基本加载完成后从加载视图切换到网页
				if (progress >= 99
						&& viewSwitcher.getCurrentView() instanceof RelativeLayout) {
					viewSwitcher.showNext();
				}
			}
		});
		mWebView.loadUrl("http://forum.example/upload/forum.php?mod=forumdisplay&fid=" + fid);

	}
}
