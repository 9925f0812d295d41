/*
 * Shows one detail record fetched by the path extra, laid out one of two ways according to the
 * type extra. onCreate reads the extras, binds views through initView, sets which views are
 * visible, then starts the load. The load callback fills every view, sets up the related-reading
 * list and finally records a statistic through recordStatistics. The loaded result is kept in
 * info, which both the comment button and recordStatistics read.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.NewsContentAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.util.StringUtils;

/**
 * 领导简介
 *
 */
public class LdjjContentActivity extends BaseActivity {

    private WebView mWebView;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mGovView;
    private TextView mDateView;
    public NewsContentAdapter mAdapter;

    TextView txt_author, txt_keyword, txt_time;
    /**
     * Null until the load callback assigns it; the comment click handler checks for that before
     * using it.
     */
    Result<NewsInfo> info;
    ListView listView;
    LinearLayout layout01, layout02, layout03;
    ImageView img_comment;

    String path;
    String type;
    private ImageView title_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldjj_content_layout);

        // path is passed unchanged to getLdJJContent; type picks both the layout below and the
        // statistics category in recordStatistics.
        path = getIntent().getStringExtra("path");
        type = getIntent().getStringExtra("type");

        // initView must run first because every branch below touches the views it looks up.
        initView();

        // Types "1" and "7" show the body as HTML in the WebView; any other type takes the news
        // layout with a plain TextView body, the keyword line and the related-reading block.
        if (StringUtils.isEquals(type, "1") || StringUtils.isEquals(type, "7")) {
            title_img.setBackgroundResource(R.drawable.ico_leadership);
            mWebView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            title_img.setBackgroundResource(R.drawable.title_news);
            layout01.setVisibility(View.VISIBLE);// 图标和日期
            txt_keyword.setVisibility(View.VISIBLE);// 关键字
            layout02.setVisibility(View.GONE);// 详细图标和时间
            layout03.setVisibility(View.VISIBLE);// 相关阅读
            mWebView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);

        }

        // The loader returns a Result whose t field is the record and whose list field holds
        // related items; onResult casts the delivered object back to that type.
        mApplication.async
                .excute(new Async.AsyncTask<Result<NewsInfo>>(0) {
                    @Override
                    public Result<NewsInfo> excute() throws AppException {
                        return mApplication.getLdJJContent(path);
                    }

                    @Override
                    protected void onResult(Object result, int what) {
                        super.onResult(result, what);
                        info = (Result<NewsInfo>) result;

                        // Only type "1" wraps the title as a leader introduction; type "7" and
                        // every other type show the title as it is.
                        if (StringUtils.isEquals(type, "1")) {
                            mTitleView.setText("领导：" + info.t.getTitle() + "简介");

                        } else {
                            mTitleView.setText(info.t.getTitle());

                        }

                        // Both body views are filled whatever the type, so whichever one onCreate
                        // made visible has content.
                        mContentView.setText(StringUtils.fromHtml(info.t.getContent()));

                        //加载正文内容
                        WebSettings webSettings = mWebView.getSettings();
                        // SINGLE_COLUMN asks the WebView to lay the content out in one column the
                        // width of the view.
                        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        // The content is rendered as HTML with no base URL, so relative links
                        // inside it have nothing to resolve against.
                        mWebView.loadDataWithBaseURL(null, info.t.getContent(), "text/html", "utf-8", null);

                        mGovView.setText(info.t.getSource());
                        mDateView.setText(info.t.getPubdate());

                        txt_author.setText(info.t.getAuthor());
                        txt_keyword.setText("关键词："
                                + StringUtils.fromHtml(info.t.getKeyword()));
                        txt_time.setText(info.t.getPubdate());
                        // An empty related list hides layout03 again, even though the news branch
                        // made it visible in onCreate.
                        if (info.list.size() > 0) {
                            layout03.setVisibility(View.VISIBLE);

                            mAdapter = new NewsContentAdapter(LdjjContentActivity.this, info.list);
                            listView.setAdapter(mAdapter);
                            // setPullLvHeight is called only after the adapter has been attached
                            // to the list.
                            NewsContent.setPullLvHeight(listView);
                        } else {
                            layout03.setVisibility(View.GONE);

                        }

                        // Runs last, after info is assigned, because recordStatistics reads
                        // info.t.
                        recordStatistics(type);


                    }

                });

        // The top button simply closes this screen.
        findViewById(R.id.top_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LdjjContentActivity.this.finish();
                    }
                });
        img_comment = (ImageView) findViewById(R.id.img_comment);
        img_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the load has delivered info; after that they open the
                // comment list for this record's id under the "news" tag.
                if (info != null)
                    startActivity(new Intent(LdjjContentActivity.this, CommentListActivity.class).putExtra("id", info.t.getId()).putExtra("tag", "news"));
            }
        });

    }

    /**
     * Maps type codes 1 to 6 to a statistics category and records the item's id and title under
     * it. Any other number, such as 7, falls to default and records nothing. Integer.parseInt
     * throws NumberFormatException if typeCode is null or not numeric.
     */
    private void recordStatistics(String typeCode) {
        switch (Integer.parseInt(typeCode)) {
            case 1:
                Statistical.StatisticalNum(info.t.getId(), info.t.getTitle(), EnumerationType.Ldjj);
                break;
            case 2:
                Statistical.StatisticalNum(info.t.getId(), info.t.getTitle(), EnumerationType.Gqxx);
                break;
            case 3:
                Statistical.StatisticalNum(info.t.getId(), info.t.getTitle(), EnumerationType.Zpxx);
                break;
            case 4:
                Statistical.StatisticalNum(info.t.getId(), info.t.getTitle(), EnumerationType.Fcxx);
                break;
            case 5:
                Statistical.StatisticalNum(info.t.getId(), info.t.getTitle(), EnumerationType.Ysxx);
                break;
            case 6:
                Statistical.StatisticalNum(info.t.getId(), info.t.getTitle(), EnumerationType.Jyxx);
                break;
            default:
                break;
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated ldjj_content_layout.
     */
    private void initView() {
        layout01 = (LinearLayout) findViewById(R.id.layout01);
        layout02 = (LinearLayout) findViewById(R.id.layout02);
        layout03 = (LinearLayout) findViewById(R.id.layout03);

        txt_author = (TextView) findViewById(R.id.news_con_author);
        txt_time = (TextView) findViewById(R.id.news_con_time);
        txt_keyword = (TextView) findViewById(R.id.news_content_key_words);
        listView = (ListView) findViewById(R.id.listView);

        title_img = (ImageView) findViewById(R.id.title);
        mTitleView = (TextView) findViewById(R.id.doc_con_title);
        mContentView = (TextView) findViewById(R.id.doc_con_content);
        mGovView = (TextView) findViewById(R.id.doc_con_gov);
        mDateView = (TextView) findViewById(R.id.doc_con_date);

        mWebView = (WebView) findViewById(R.id.webView);
    }
}
