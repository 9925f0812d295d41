/*
 * Shows two lists of public documents, each filled by its own background request started from
 * init(), and opens a detail screen with the tapped row's idxId. initView must run before the
 * tasks and listeners, because both use the list fields. The adapters exist only once a result
 * arrives, so each row click handler relies on onResult having set mListAdapter or mGovAdapter for
 * that list. The first result to arrive also moves the ViewSwitcher off its RelativeLayout page.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.GovListAdapter;
import cn.tb.gov.xf.app.entity.PublicDocument;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.ui.PublicDocContentActivity;
import cn.tb.gov.xf.app.ui.PublicDocTree;
import cn.tb.gov.xf.app.view.base.BaseView;

public class PublicDocuments extends BaseView {

	public PublicDocuments(BaseApplication application, Context context,
			Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.public_doc2, null));
	}

	@Override
	public void init() {

		// Must come first: initListener and onResult dereference the view fields set here.
		initView();
		
		// The two requests are independent and their completion order is not fixed here, so each
		// onResult branch touches only its own list and adapter.
		mApplication.async.excute(new Asyn(GET_ZF_LIST));
		mApplication.async.excute(new Asyn(GET_ZW_LIST));

		initListener();
	}

	private ImageView mImageView;
	/**
	 * Created in onResult for GET_ZF_LIST; null until that result arrives, and replaced if it
	 * arrives again.
	 */
	private GovListAdapter mListAdapter;// ADPater
	private ListView mCityListView;
	/**
	 * Created in onResult for GET_ZW_LIST; same lifetime as mListAdapter.
	 */
	private GovListAdapter mGovAdapter;// ADPater
	private ListView mGovListView;

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.top_menu);
		mCityListView = (ListView) findViewById(R.id.city_listView);
		mGovListView = (ListView) findViewById(R.id.gov_listView);
	}

	private void initListener() {

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The top menu image opens the document tree screen instead of acting on either
				// list.
				startActivity(new Intent(mActivity, PublicDocTree.class));

			}
		});
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the adapter that backs mCityListView, and that row's idxId is
				// passed under the "index" extra.
				startActivity(new Intent(mActivity,
						PublicDocContentActivity.class).putExtra("index",
						mListAdapter.getItem(position).idxId));
			}
		});

		mGovListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startActivity(new Intent(mActivity,
						PublicDocContentActivity.class).putExtra("index",
						mGovAdapter.getItem(position).idxId));
			}
		});

	}

	/**
	 * Request codes handed to Asyn; excute also passes the first two to getZFList to select which
	 * list to fetch.
	 */
	private final static int GET_ZF_LIST = 1;
	private final static int GET_ZW_LIST = 2;
	private final static int GET_LIST_BY_GROUP = 3;
	private final static int GET_LIST_BY_CHILD = 4;
	private final static int GET_CONTENT = 5;// 内容说明
	private final static int GET_SEARCH = 6;// 搜索

	class Asyn extends Async.AsyncTask<Result<PublicDocument>> {

		public Asyn(int what) {
			super(what);
		}

		@Override
		public Result<PublicDocument> excute() throws AppException {
			// mWhat is the code given to the constructor; any code other than these two returns
			// null.
			if (mWhat == GET_ZF_LIST) {
				return mApplication.getZFList(GET_ZF_LIST);
			} else if (mWhat == GET_ZW_LIST) {
				return mApplication.getZFList(GET_ZW_LIST);
			}

			return null;
		}

		@Override
		protected void onResult(Object object, int mWhat) {
			super.onResult(object, mWhat);
			// A RelativeLayout as the current child marks the first page still showing. The check
			// keeps the second result from switching again, provided the next child is not also a
			// RelativeLayout.
			ViewSwitcher mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
			if (mViewSwitcher.getCurrentView() instanceof RelativeLayout) {
				mViewSwitcher.showNext();
			}

			if (mWhat == GET_ZF_LIST) {

				// Unchecked cast; the result's list goes straight into the new adapter.
				Result<PublicDocument> articleListResult = (Result<PublicDocument>) object;

				mListAdapter = new GovListAdapter(mActivity,
						articleListResult.list, 1);
				mCityListView.setAdapter(mListAdapter);
				// Called after setAdapter, so it works with the rows just attached.
				setPullLvHeight(mCityListView);

			} else if (mWhat == GET_ZW_LIST) {
				Result<PublicDocument> articleListResult = (Result<PublicDocument>) object;
				mGovAdapter = new GovListAdapter(mActivity,
						articleListResult.list, 1);
				mGovListView.setAdapter(mGovAdapter);
				setPullLvHeight(mGovListView);
			}
		}

	}
	 @Override
		public boolean isDataEmpty() {
			return true;
		}	
}
