/*
 * Shows one paged list loaded through mApplication.async, using pull-to-refresh for the first page
 * and load-more for the pages after it. The list view's tag holds the next page to request: a
 * refresh resets it to 0, the listener reads it to fetch, and the handler raises it after each
 * successful result. onComplete packs the view and either the result or the exception into a
 * Message, and the handler uses it to update the list.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.LifeAdapter;
import cn.tb.gov.xf.app.entity.LifeInformationInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.util.StringUtils;
import cn.tb.gov.xf.app.view.base.BaseView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LifeInformation extends BaseView {
	private LifeAdapter mAdapter;

	private PullToRefreshListView mListView;
	private ImageView mReturnView;

	/**
	 * Total number of pages, taken from page 0's result. onLoad stops fetching once the tag
	 * reaches it.
	 */
	private int mPageCount;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			BaseActivity.dismissProgressDialog(mContext);
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			PullToRefreshListView v = (PullToRefreshListView) map.get("view");
			// A negative what marks a failure, and the stored exception is passed to makeToast.
			if (msg.what < 0) {
				((AppException) map.get("result")).makeToast(mActivity);
				v.onRefreshComplete();
			} else if (msg.what == 1) {
				// For example, with pageCount 3 a refresh loads page 0 and leaves the tag at 1.
				// Two loads then fetch pages 1 and 2 and leave it at 3, after which onLoad only
				// calls onLoadComplete.
				int page = StringUtils.toInt(v.getTag());
				v.setTag(page + 1);
				Result<LifeInformationInfo> result = (Result<LifeInformationInfo>) map
						.get("result");
				// Page 0 resets the page count, re-attaches the adapter and stamps the header with
				// the current time. Later pages only notify the adapter.
				if (page == 0) {
					mPageCount = result.pageCount;
					v.setAdapter(mAdapter);
					v.onRefreshComplete("上次更新于:"
							+ new SimpleDateFormat("HH:mm:ss").format(new Date
									()));
				} else {
					mAdapter.notifyDataSetChanged();
					v.onLoadComplete();
				}
			}
		};
	};


	Async.AsyncListener<Result<LifeInformationInfo>> listener = new Async.AsyncListener<Result<LifeInformationInfo>>() {

		@Override
		public Result<LifeInformationInfo> excute() throws AppException {
			BaseActivity.showProgressDialog(mContext);
			return mApplication.getLifeInfoList(StringUtils.toInt(mListView
					.getTag()));
		}

		@Override
		public void onComplete(Result<LifeInformationInfo> result,
				AppException exception) {
			Message msg = handler.obtainMessage();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("view", mListView);
			// Only one of the two is stored under "result", and the handler tells which one by
			// msg.what.
			map.put("result", result != null ? result : exception);
			msg.obj = map;
			msg.what = result == null ? -1 : 1;
			handler.sendMessage(msg);
		}
	};

	public LifeInformation(BaseApplication application, Context context,
			Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.life_information, null));
		initTopListener();
	}

	@Override
	public boolean isDataEmpty() {
		return mListView == null;
	}

	@Override
	public void init() {
		InitView();
		InitData();
	}

	/**
	 * getView() and isDataEmpty() rely on the mListView assigned here.
	 */
	public void InitView() {

		mListView = (PullToRefreshListView) findViewById(R.id.life_display);
		mListView.setDivider(null);
		mListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshListView view) {
						view.setTag(0);
						mApplication.async.excute(listener);
					}

					@Override
					public void onLoad(PullToRefreshListView view) {
						if (StringUtils.toInt(view.getTag()) < mPageCount) {
							mApplication.async.excute(listener);
						} else
							view.onLoadComplete();
					}
				});

		new BottomView((DesktopActivity) mActivity,
				findViewById(R.id.common_bottom), new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mListView.setSelection(0);
					}
				});
	}

	public void InitData() {
		mApplication.async.excute(listener);
	};

	@Override
	public View getView() {
		mListView.setSelection(0);
		return super.getView();
	}
}
