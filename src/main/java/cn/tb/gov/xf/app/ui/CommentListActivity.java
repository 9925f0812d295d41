/*
 * Shows the comments on one item and lets the user post a new comment on it. The "tag" extra
 * decides the type string sent with every request: "typenew" for "news" and "item" for "game". Any
 * other tag sends nothing, so the list stays empty and posting does nothing. Loading and posting
 * both run through the inner Asyn task, keyed by the what codes. After a successful post it
 * requests the list again with the same id and type.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.PreferenceHelper;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.CommentAdaper;
import cn.tb.gov.xf.app.entity.BaseBean;
import cn.tb.gov.xf.app.entity.CommentBean;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.util.StringUtils;

public class CommentListActivity extends BaseActivity implements View.OnClickListener{

	private ImageView top_back;
	private ListView comment_list01;
	private EditText edit;
	private Button btn_submmit;
	private CommentAdaper mCommentAdaper;
	private String id;
	private String tag;
	/**
	 * Request codes passed to Asyn.execute; doInBackground and onResult switch on them to pick the
	 * server call and the cast of the result.
	 */
	private static final int UPLOADCOMMENT = 0;
	private static final int GETCOMMENTLIST = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_layout);
		// 接收跳转传入的参数
		tag = getIntent().getStringExtra("tag");
		// When the "id" extra is absent or empty, id stays null and is sent as null in every request.
		if (getIntent().getStringExtra("id") != null && !getIntent().getStringExtra("id").equals("")) {
			id = getIntent().getStringExtra("id");
		}
		initView();
		initData();
	}

	private void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		comment_list01 = (ListView) findViewById(R.id.comment_list01);
		edit = (EditText) findViewById(R.id.edit);
		btn_submmit = (Button) findViewById(R.id.btn_submmit);
		
		top_back.setOnClickListener(this);
		btn_submmit.setOnClickListener(this);
	}

	/**
	 * Requests the first list. The id/type pair order matches the reload done after a successful
	 * post in onResult.
	 */
	private void initData() {
		if(StringUtils.isEquals(tag, "news")){
			new Asyn().execute(GETCOMMENTLIST,new String[]{id,"typenew"});//新闻评论列表 
		}else if(StringUtils.isEquals(tag, "game")){
			new Asyn().execute(GETCOMMENTLIST,new String[]{id,"item"});//评论列表
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_submmit:
			
			// The text is taken as typed. No empty or length check is made here before the
			// request.
			String content = edit.getText().toString(); 
			
			if(StringUtils.isEquals(tag, "news")){
				
				// The whole array goes to SubComment in this order: phone from PreferenceHelper,
				// type string, item id, comment text.
				new Asyn().execute(UPLOADCOMMENT,new String[]{PreferenceHelper.getPhone(mContext),"typenew",id,content});//新闻评论 
			}else if(StringUtils.isEquals(tag, "game")){
				new Asyn().execute(UPLOADCOMMENT,new String[]{PreferenceHelper.getPhone(mContext),"item",id,content});//评论
			}
			
			break;
		}
	}

	class Asyn extends AsynTaskClass<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(mContext);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object obj = null;
			switch (what) {
			case UPLOADCOMMENT:// 提交评论
				// Posting hands over the params array unchanged; listing passes its first two
				// entries as id and type.
				obj = mApplication.task.SubComment(params);
				break;
			case GETCOMMENTLIST://评论列表
				obj = mApplication.task.GetCommentList(params[0],params[1]);
				break;
			}

			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Closes the progress dialog opened in onPreExecute, whichever request finished.
			dismissProgressDialog(mContext);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GETCOMMENTLIST:
				Result<CommentBean> re1 = (Result<CommentBean>) result;
				// A type of 1 counts as success. Any other type shows the server's message
				// instead.
				if (re1.getType() == 1) {
					if(re1.list!=null && re1.list.size()>0){
						// A new adapter replaces the old one on each successful non-empty load. An
						// empty list only shows a message and leaves the current adapter in place.
						mCommentAdaper = new CommentAdaper(mActivity, re1.list);
						comment_list01.setAdapter(mCommentAdaper);
					}else{
						showText("暂无评论");
					}
				} else {
					showText(re1.getMsg());
				}
				
				break;
			case UPLOADCOMMENT:
				Result<BaseBean> re2 = (Result<BaseBean>) result;
				if (re2.getType() == 1) {
					showText("评论成功,等待后台审核…");
					// Clears the input, then reloads the list with the same tag-to-type mapping as
					// initData.
					edit.setText("");
					if(StringUtils.isEquals(tag, "news")){
						new Asyn().execute(GETCOMMENTLIST,new String[]{id,"typenew"});//新闻评论列表 
					}else if(StringUtils.isEquals(tag, "game")){
						new Asyn().execute(GETCOMMENTLIST,new String[]{id,"item"});//评论列表
					}
				} else {
					showText(re2.getMsg());
				}
				break;
			}
		}
	}
}
