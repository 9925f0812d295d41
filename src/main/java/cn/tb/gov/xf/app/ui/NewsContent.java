/*
 * Shows one news article passed whole in the "result" intent extra. Header fields go into text
 * views and the HTML body into a WebView. When the article's related list is non-empty, it goes
 * into a ListView sized to its full content height so it sits inside the page's scroll view. The
 * screen also records a view for the article's path and title and opens the comment list for that
 * path. The back and top buttons close the screen, and the bottom bar scrolls the page to the top.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.NewsContentAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.view.BottomView;

public class NewsContent extends BaseActivity {

	private TextView mTitleView;
	private TextView mSourceView;
	private TextView mAuthorView;
	private TextView mTimeView;
	public  WebView mWebView;
	private TextView mKeyWordsView;
	private LinearLayout mXGNewsLayout;
	private ImageView img_comment;
	public ListView  mListView;
    public NewsContentAdapter mAdapter;
    private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_content);
		// Cast unchecked: re.t is the article and re.list its related items.
		Result<NewsInfo> re=(Result<NewsInfo>) getIntent().getSerializableExtra("result");
		// The article path serves as its id for both the comment list and the statistics call.
		id=re.t.path;
		img_comment=(ImageView) findViewById(R.id.img_comment);
		img_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes the article id together with the tag "news" to the comment list.
				startActivity(new Intent(NewsContent.this, CommentListActivity.class)
				.putExtra("id",id).putExtra("tag","news"));
			}
		});
		
		/**被点击次数*/
        Statistical.StatisticalNum(id, re.t.title,EnumerationType.Home);
		Log.e("result.t.keyword",re.t.keyword);
		Log.e("result.t.from", re.t.from);
		Log.e("result.t.discribe", re.t.discribe);
		Log.e("result.t.content", re.t.content);
		Log.e("result.t.author", re.t.author);
		Log.e("result.t.subTitle", re.t.subTitle);
		Log.e("result.t.time",re.t.time);
		Log.e("result.t.title", re.t.title);
		Log.e("result.t.path", re.t.path);
		mWebView = (WebView) findViewById(R.id.news_content_webview);
		mXGNewsLayout = (LinearLayout) findViewById(R.id.xg_news);
		mListView=(ListView) findViewById(R.id.listView);
		mTitleView = (TextView) findViewById(R.id.news_con_title);
		mSourceView = (TextView) findViewById(R.id.news_con_from);
		mAuthorView = (TextView) findViewById(R.id.news_con_author);
		mTimeView = (TextView) findViewById(R.id.news_con_time);
		mKeyWordsView = (TextView) findViewById(R.id.news_content_key_words);
		WebSettings ws = mWebView.getSettings();
		// SINGLE_COLUMN reflows the content to fit the screen width.
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		mTitleView.setText(re.t.title);
		mSourceView.setText(re.t.from);
		mAuthorView.setText(re.t.author);
		mTimeView.setText(re.t.time);
		mKeyWordsView.setText("关键词：" + StringUtils.fromHtml(re.t.keyword));
		

		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a null base URL, relative links in the content have no page to resolve against.
		mWebView.loadDataWithBaseURL(null, re.t.content, "text/html", "utf-8", null);

		/** 判断  显示新广相关新闻*/
		if (re.list.size() > 0) {
			mXGNewsLayout.setVisibility(View.VISIBLE);
			//相关新闻
			mAdapter= new NewsContentAdapter(this, re.list);
			mListView.setAdapter(mAdapter);
			// Must follow setAdapter, because setPullLvHeight measures rows through the list's
			// current adapter.
			NewsContent.setPullLvHeight(mListView);
		} else {
			mXGNewsLayout.setVisibility(View.GONE);
		}
		findViewById(R.id.chatinfo_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.top_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The bottom bar is built on DesktopActivity.activity, and its callback scrolls this
		// screen's scrollView back to the top.
		new BottomView(DesktopActivity.activity, findViewById(R.id.common_bottom),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.scrollView).scrollTo(0, 0);
					}
				});
	}

	/**
	 * 为listview 设置高度
	 * 
	 * @param pull
	 */
	public static void setPullLvHeight(ListView pull) {
		// Adds each row's measured height to the dividers between rows and fixes the ListView to
		// that total, so the list never scrolls on its own. For example, three rows of 80 px with
		// 2 px dividers give 80*3 + 2*2 = 244.
		ListAdapter adapter = pull.getAdapter();
		int totalHeight = 0;
		for (int i = 0,len=adapter.getCount(); i <len ; i++) {
			View listItem = adapter.getView(i, null, pull);
			// A measure spec of 0 means UNSPECIFIED, so each row reports its natural height
			// whatever the list's width.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		params.height = totalHeight
				+ (pull.getDividerHeight() * (pull.getCount() - 1));
		pull.setLayoutParams(params);
	}

}
