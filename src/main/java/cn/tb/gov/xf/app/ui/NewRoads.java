/*
 * Provides a BaseView page that embeds a WebView showing one fixed external page. A progress
 * dialog is shown on the host activity during each page load. A view is counted every time the
 * page resumes. The constructor only inflates the layout; the WebView is looked up, configured and
 * loaded when init runs, so isDataEmpty reports true until then.
 */
package cn.tb.gov.xf.app.ui;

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
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.view.base.BaseView;

public class NewRoads extends BaseView {

	private WebView mWebView;
	private ImageView img_title;

	public NewRoads(BaseApplication application, Context context,
			Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.radio_xiangyang, null));
		initTopListener();

	}

	@Override
	public boolean isDataEmpty() {
		// True until init has run, because mWebView is assigned only in InitView.
		return mWebView == null;
	}

	@Override
	public void init() {
		InitView();
	}

	private void InitView() {
		img_title = (ImageView) findViewById(R.id.img_title);
		img_title.setBackgroundResource(R.drawable.ico_new_roads);
		mWebView = (WebView) findViewById(R.id.radio);
		findViewById(R.id.common_bottom).setVisibility(View.GONE);
		// 缩放工具条
		WebSettings ws = mWebView.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setBuiltInZoomControls(true);
		// Serves a cached copy whenever one exists, even a stale one, and goes to the network only
		// on a cache miss.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs on every page start, including links loaded in place below; onPageFinished
				// dismisses the same dialog.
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
				mWebView.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl("http://weibo.com/xyjtgb?c=spr_qdhz_bd_baidusmt_weibo_s&nick=襄阳交通广播");
	}

	@Override
	public View getView() {
		// Resets the scroll to the top each time the page view is handed out; this needs init to
		// have run first.
		mWebView.scrollTo(0, 0);
		return super.getView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		/**被点击次数*/
        Statistical.StatisticalNum("", "",EnumerationType.Newroads);
	}
}
