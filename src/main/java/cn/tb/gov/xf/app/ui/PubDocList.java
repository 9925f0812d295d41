/*
 * Lists the public documents of one channel, given by the "chanleId" and "tag" extras, with
 * pull-to-refresh and load-more. As in the picture list, the list view's tag carries the page
 * number. A refresh sets it to 0 and reloads, and each successful onResult advances it by one. The
 * first page replaces the adapter and moves the ViewSwitcher to its next child; later pages
 * append, and an empty page marks the end of the list. Tapping a row opens the content screen with
 * that document's index id.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.GovListAdapter;
import cn.tb.gov.xf.app.entity.PublicDocument;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.util.StringUtils;

public class PubDocList extends BaseActivity {
	private PullToRefreshListView mListView;
	private GovListAdapter mAdapter;
	private String chanleId;
	/**
	 * Type code from the intent (default 3), given to each Asyn as its what and passed on to the
	 * fetch.
	 */
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubdoc_list);
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		chanleId = getIntent().getStringExtra("chanleId");
		tag = getIntent().getIntExtra("tag", 3);
		showProgressDialog(mActivity);
		mApplication.async.excute(new Asyn(tag));
		
		mListView.setHeaderDividersEnabled(false);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshListView view) {
				view.setTag(0);
				// A refresh is just a load from page 0, because the tag was reset first.
				onLoad(view);
			}
			
			@Override
			public void onLoad(PullToRefreshListView view) {
				mApplication.async.excute(new Asyn(tag));
			}
		});
		findViewById(R.id.top_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One is subtracted from position before indexing the adapter, so row 0 of the list is
			// not treated as a document.
			startActivity(new Intent(PubDocList.this,PublicDocContentActivity.class)
			.putExtra("index", mAdapter.getItem(position - 1).idxId)
			);
			}
		});
	}

	class Asyn extends Async.AsyncTask<Result<PublicDocument>>{

		public Asyn(int what) {
			super(what);
		}

		@Override
		public Result<PublicDocument> excute() throws AppException {
			// mWhat is the tag value given to the constructor.
			return mApplication.getPubDocChildList(mWhat, chanleId, StringUtils.toInt(mListView.getTag()));
		}
		@Override
		protected void onError(int what) {
			// A failed load ends the list's refresh or load, so it can be pulled again.
			mListView.onRefreshComplete();
		}
		@Override
		protected void onResult(Object result, int what) {
			super.onResult(result, what);
			ViewSwitcher s = (ViewSwitcher) findViewById(R.id.viewSwitcher);
			// The switcher advances only while a RelativeLayout is its current child, so later
			// results don't flip it again.
			if(s.getCurrentView() instanceof RelativeLayout)
				s.showNext();
			int page = StringUtils.toInt(mListView.getTag());
			mListView.setTag(page + 1);
			Result<PublicDocument> res =  (Result<PublicDocument>) result;
			if(page == 0){
				mAdapter = new GovListAdapter(PubDocList.this,res.list,1);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			}else{
				// An empty later page is taken as the end of the data; the tag has still been
				// advanced for it.
				if(res.list.size()>0){
					mAdapter.addItems(res.list);
					mAdapter.notifyDataSetChanged();
					mListView.onLoadComplete();
				}else
					mListView.onLoadEnd();
			}
		}
	}
}
