/*
 * Shows paged search results for the "keywords" extra in a pull-to-refresh list. The page number
 * lives in the list view's tag. A refresh resets it to 0, and each result handled in onResult
 * advances it by one. The Asyn task reads it to ask getSearchDocList for that page. Page 0
 * replaces the adapter, later pages append, and an empty later page ends loading. Tapping an item
 * opens PublicDocContentActivity with the item's idxId.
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

public class DocSearchList extends BaseActivity {
	private String keywords;
	private PullToRefreshListView mListView;
	private GovListAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_search_list);
		keywords = getIntent().getStringExtra("keywords");
		mListView = (PullToRefreshListView) this.findViewById(R.id.listView);
		mListView.setHeaderDividersEnabled(false);
		// First load, issued before any refresh has set the tag.
		mApplication.async.excute(new Asyn(0));
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView mListView) {
				// Resetting the tag before loading makes the next result take the page-0 branch,
				// which rebuilds the adapter.
				mListView.setTag(0);
				onLoad(mListView);
			}
			
			@Override
			public void onLoad(PullToRefreshListView mListView) {
				mApplication.async.excute(new Asyn(0));
			}
		});
		
		findViewById(R.id.top_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one from the clicked position, so list position 1 maps to adapter item
				// 0.
				startActivity(new Intent(DocSearchList.this, PublicDocContentActivity.class).putExtra("index", mAdapter.getItem(position - 1).idxId));
			}
		});
	}
	
	class Asyn extends Async.AsyncTask<Result<PublicDocument>> {
		public Asyn(int what) {
			super(what);
		}
		@Override
		public Result<PublicDocument> excute() throws AppException {
			// The page is read from the tag when the task runs, not when it was queued.
			return mApplication.getSearchDocList(keywords, StringUtils.toInt(mListView.getTag()));
		}
		@Override
		protected void onError(int what) {
			// A failed load ends the list's refresh or load, so it can be pulled again.
			mListView.onRefreshComplete();
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(Object result, int what) {
			super.onResult(result, what);
			ViewSwitcher s = (ViewSwitcher) findViewById(R.id.viewSwitcher);
			// Switches only while a RelativeLayout is showing, so later results do not flip the
			// switcher back.
			if(s.getCurrentView() instanceof RelativeLayout)
				s.showNext();
			Result<PublicDocument> res = (Result<PublicDocument>) result;
			// Example: tag 0 gives page 0, the tag becomes 1 and the adapter is replaced. The next
			// load asks for page 1 and appends it if non-empty; otherwise it calls onLoadEnd, with
			// the tag already advanced to 2.
			int page = StringUtils.toInt(mListView.getTag());
			mListView.setTag(page + 1);
			if(page == 0) {
				mAdapter = new GovListAdapter(mActivity, res.list, 1);
				mListView.setAdapter(mAdapter);
				mListView.onRefreshComplete();
			} else {
				if(res.list.size() > 0) {
					mAdapter.addItems(res.list);
					mAdapter.notifyDataSetChanged();
					mListView.onLoadComplete();
				} else {
					mListView.onLoadEnd();
				}
			}
		}
	}
}
