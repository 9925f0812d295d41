/*
 * Loads one public document by the "index" extra on the async runner and fills the detail screen
 * with it. initWidget must run after setContentView and before the task returns, because onResult
 * writes straight into the cached TextViews. On a result, the ViewSwitcher moves off a
 * RelativeLayout child and the title, HTML-rendered body and metadata fields are set. The view is
 * then recorded through Statistical as a Document.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.PublicDocument;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.List;

public class PublicDocContentActivity extends BaseActivity{
	
	private TextView mIndexView;
	private TextView mCateView;
	private TextView mGovView;
	private TextView mDateView;
	private TextView mTitView;
	private TextView mContentView;
	private TextView mWordView;
	private TextView mTitleView;
	
	List<String> mList;
	/**
	 * Last document loaded, set in onResult.
	 */
	PublicDocument pudoc;
	private String index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_doc_content);
		initWidget();
		// The index id that PubDocList puts on the intent; it is the only key the fetch uses.
		index = getIntent().getStringExtra("index");
		// The task's what is 0; onResult uses only the returned document, not the code.
		mApplication.async.excute(new Async.AsyncTask<PublicDocument>(0) {

			@Override
			public PublicDocument excute() throws AppException {
				return mApplication.getPubContent(index);
			}
			@Override
			protected void onResult(Object result, int what) {
				super.onResult(result, what);
				ViewSwitcher s = (ViewSwitcher) findViewById(R.id.viewSwitcher);
				if(s.getCurrentView() instanceof RelativeLayout)
					s.showNext();
				pudoc = (PublicDocument) result;
				mTitleView.setText(pudoc.title);
				// Only the content goes through StringUtils.fromHtml; the other fields are set as
				// plain text.
				mContentView.setText(StringUtils.fromHtml(pudoc.content));
				mIndexView.setText(pudoc.idxId);
				mCateView.setText(pudoc.channelId);
				mGovView.setText(pudoc.publiSher);
				mDateView.setText(pudoc.pubDate);
				// The title is shown twice, in the header view and again in the metadata block.
				mTitView.setText(pudoc.title);
				mWordView.setText(pudoc.word);
				Statistical.StatisticalNum(pudoc.idxId, pudoc.title, EnumerationType.Document);
			}
		});
		findViewById(R.id.top_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
	
	private void initWidget() {
		mTitleView = (TextView) findViewById(R.id.doc_con_title);
		mContentView = (TextView) findViewById(R.id.doc_con_content);
		mIndexView = (TextView) findViewById(R.id.doc_con_index);
		mCateView = (TextView) findViewById(R.id.doc_con_cate);
		mGovView = (TextView) findViewById(R.id.doc_con_gov);
		mDateView = (TextView) findViewById(R.id.doc_con_date);
		mTitView = (TextView) findViewById(R.id.doc_con_title2);
		mWordView = (TextView) findViewById(R.id.doc_con_word);
	}
}
