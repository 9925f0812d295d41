/*
 * Shows one mayor-mailbox letter. It records a view for the mail's id and title, then fetches the
 * letter by the "emailId" extra and fills the title, author, department, time and body views once
 * the result arrives. The reply section is filled only when the letter's reply state equals 已回复.
 * initWidget must run before the fetch so that every view onResult writes to is already bound. The
 * write-letter button opens WriteLetter.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class MayorMailContentActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitleView;
	private TextView mAuthorView;
	private TextView mPostGovView;
	private TextView mTimeView;
	private TextView mContentView;
	private TextView mReplyGovView;
	private TextView mReplyTimeView;
	private TextView mReplyContentView;
	private ImageView mImageView;
	/**
	 * Both title and emailId come from the launching intent; emailId keys the fetch and the
	 * statistics call.
	 */
	private String title;
	private String emailId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mayor_mail_detail);
		initWidget();
		// Set after initWidget, because mImageView is still null before it runs.
		mImageView.setOnClickListener(this);
		Intent intent = getIntent();
		emailId = intent.getStringExtra("emailId");
		title = intent.getStringExtra("title");
		/**被点击次数*/
        Statistical.StatisticalNum(emailId, title,EnumerationType.Mailbox);
		
		// The document returned by excute reaches onResult as result and is cast back to
		// PublicDocument there.
		mApplication.async.excute(new Async.AsyncTask<PublicDocument>(0){

			@Override
			public PublicDocument excute() throws AppException {
				return mApplication.getMailContent(emailId);
			}
			@Override
			protected void onResult(Object result, int what) {
				super.onResult(result, what);
				ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
				// Flips only while the RelativeLayout child is showing, so a second result never
				// flips the switcher back.
				if(viewSwitcher.getCurrentView() instanceof RelativeLayout){
					viewSwitcher.showNext();
				}
				PublicDocument document  = (PublicDocument) result;
				mTitleView.setText(document.title);
				// A publisher that StringUtils.isEmpty reports as empty is shown as the fixed
				// label 匿名 instead of a blank author.
				if(StringUtils.isEmpty(document.publiSher)){
				    mAuthorView.setText("匿名");
				}else{
					mAuthorView.setText(document.publiSher);
				}
				mPostGovView.setText(document.sub);
				mTimeView.setText(document.pubDate);
				mContentView.setText(document.content);
				
				// The reply block layout_relply keeps its layout-defined visibility unless reply
				// equals 已回复. Only then is it made visible and filled, with the reply content
				// rendered from HTML.
				if (StringUtils.isEquals(document.reply, "已回复")) {
					findViewById(R.id.layout_relply).setVisibility(View.VISIBLE);
					mReplyGovView.setText(document.replySub);
					mReplyTimeView.setText(document.replyTime);
					mReplyContentView.setText(StringUtils.fromHtml(document.replyContent));
				}
			}
		});
	}
	private void initWidget() {
		mTitleView = (TextView) findViewById(R.id.mail_detail_theme);
		mAuthorView = (TextView) findViewById(R.id.mail_detail_author);
		mPostGovView = (TextView) findViewById(R.id.mail_detail_post);
		mTimeView = (TextView) findViewById(R.id.mail_detail_time);
		mContentView = (TextView) findViewById(R.id.mail_detail_content);
		
		mReplyGovView = (TextView) findViewById(R.id.mail_detail_reply);
		mReplyTimeView = (TextView) findViewById(R.id.mail_detail_replytime);
		mReplyContentView = (TextView) findViewById(R.id.mail_detail_replycontent);
		
		mImageView = (ImageView) findViewById(R.id.btn_writeletter);
	}
	@Override
	public void onClick(View v) {
		// Only btn_writeletter has a case; every other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btn_writeletter: {
			startActivity(new Intent(MayorMailContentActivity.this,WriteLetter.class));
		}
			break;

		default:
			break;
		}
	}
}
