/*
 * Shows a fixed web page in a WebView with JavaScript, zoom controls and cache-first loading, and
 * keeps link navigation inside the same WebView. A progress dialog is shown when each page starts
 * loading and dismissed when it finishes. Both the bottom bar's click and each getView call scroll
 * the page back to the top.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.view.base.BaseView;

public class RadioXY extends BaseView {

	private ImageView img_title;
	private WebView mWebView;

	public RadioXY(BaseApplication application, Context context,
			Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.radio_xiangyang, null));
		// The top bar listeners are set in the constructor, before init runs.
		initTopListener();

	}

	@Override
	public void init() {
		InitView();
		InitData();
	}

	// 初始化控件
	public void InitView() {
		img_title = (ImageView) findViewById(R.id.img_title);
		img_title
				.setBackgroundResource(R.drawable.ico_xiangyangwirelesscity);
		mWebView = (WebView) findViewById(R.id.radio);

		WebSettings settings = mWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setBuiltInZoomControls(true);
		// A cached copy is used whenever one exists, even if stale; the network is used only when
		// there is none.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shown on every page start, including redirects and followed links;
				// onPageFinished dismisses it.
				BaseActivity.showProgressDialog(mActivity);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				BaseActivity.dismissProgressDialog(mActivity);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this WebView instead
				// of handing the link to another app.
				mWebView.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl("http://xiangyang.wxcs.cn/index");

		// The cast requires the hosting activity to be a DesktopActivity, or it throws
		// ClassCastException.
		new BottomView(((DesktopActivity) mActivity),
				findViewById(R.id.common_bottom), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mWebView.scrollTo(0, 0);
					}
				});

	}

	// 初始化数据
	public void InitData() {
	}

	@Override
	public View getView() {
		// mWebView is set in InitView, so init must run before this is called.
		mWebView.scrollTo(0, 0);
		return super.getView();
	}

	@Override
	public boolean isDataEmpty() {
		// Becomes false once InitView has run.
		return mWebView == null;
	}

}
