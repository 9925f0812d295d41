/*
 * Shows a paged, pull-to-refresh list of items for one theme service category chosen by the
 * "title" extra. setTitle picks the header image, background and title, turns the extra into a
 * category index, and requests page 0. Asyn fetches a page off the main thread and hands the
 * result or exception to mHandler, which builds a new adapter for page 0 and appends for later
 * pages. The list view's tag holds the next page to request and is shared by the refresh listener
 * and the handler.
 */
package cn.tb.gov.xf.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.NewsListAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThemeServiceContent extends BaseActivity {

	private PullToRefreshListView listView;
	private NewsListAdapter mAdapter;
	private ImageView imgTitle, mImageView;
	private String title;
	/**
	 * Holds the raw extra at first, then the derived category index used by every request.
	 */
	int key;
	Result<NewsInfo> result;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.themeservice_content);
		listView = (PullToRefreshListView) findViewById(R.id.service_display);
		imgTitle = (ImageView) findViewById(R.id.title);
		mImageView = (ImageView) findViewById(R.id.top_btn);
		pd = ProgressDialog.show(ThemeServiceContent.this, null, "正在加载...");
		pd.show();
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView.setDivider(null);
		listView.setOnRefreshListener(onRefreshListener);
		setTitle();
		// title is assigned only for the listed keys; any other key leaves it null here.
		Statistical.StatisticalNum("", title, EnumerationType.Service);
	}

	private void setTitle() {
		key = getIntent().getIntExtra("title", 0);
		switch (key) {
		case 2:
			imgTitle.setImageResource(R.drawable.theme_service_1_title);// 编辑标题
			listView.setBackgroundResource(R.drawable.theme_service_16_bg);// 背景图片
			title = "教育培训";// 存放标题
			break;
		case 4:
			imgTitle.setImageResource(R.drawable.theme_service_4_title);// 编辑标题
			listView.setBackgroundResource(R.drawable.theme_service_4_bg);// 背景图片
			title = "交通出行";// 存放标题
			break;
		case 6:
			imgTitle.setImageResource(R.drawable.theme_service_6_title);// 编辑标题
			listView.setBackgroundResource(R.drawable.theme_service_6_bg);// 背景图片
			title = "求职就业";// 存放标题
			break;
		case 8:
			imgTitle.setImageResource(R.drawable.theme_service_8_title);// 编辑标题
			listView.setBackgroundResource(R.drawable.theme_service_8_bg);// 背景图片
			title = "公共事业";// 存放标题
			break;
		case 10:
			imgTitle.setImageResource(R.drawable.theme_service_10_title);// 编辑标题
			listView.setBackgroundResource(R.drawable.theme_service_10_bg);// 背景图片
			title = "社保服务";// 存放标题
			break;
		case 12:
			imgTitle.setImageResource(R.drawable.theme_service_12_title);// 编辑标题
			listView.setBackgroundResource(R.drawable.theme_service_12_bg);// 背景图片
			title = "医疗卫生";// 存放标题
			break;
		case 14:
			imgTitle.setImageResource(R.drawable.theme_service_14_title);// 编辑标题
			listView.setBackgroundResource(R.drawable.theme_service_8_bg);// 背景图片
			title = "住房服务";// 存放标题
			break;
		case 16:
			imgTitle.setImageResource(R.drawable.theme_service_16_title);// 编辑标题
			listView.setBackgroundResource(R.drawable.theme_service_18_bg);// 背景图片
			title = "婚姻收养";// 存放标题
			break;
		case 18:
			imgTitle.setImageResource(R.drawable.theme_service_18_title);// 编辑标题
			listView.setBackgroundResource(R.drawable.theme_service_18_bg);// 背景图片
			title = "证件办理";// 存放标题
			break;
		default:
			break;
		}
		// Maps the even extras 2 to 18 onto 0 to 8. For example, 6 becomes 6/2-1 = 2 and 18
		// becomes 8. The default of 0 becomes -1.
		key = key / 2 - 1;
		mApplication.async.excute(new Asyn(0));// 初始化数据
	}

	class Asyn implements Async.AsyncListener<Result<NewsInfo>> {

		private int page;

		public Asyn(int page) {
			this.page = page;
		}

		@Override
		public Result<NewsInfo> excute() throws AppException {
			// key is read when the task runs, not captured when it is created.
			return mApplication.getThemeServiceList(key, page);// 传入页数和状态，得到list
		}

		@Override
		public void onComplete(Result<NewsInfo> t, AppException e) {// 异步任务完成调用
			Message msg = mHandler.obtainMessage();
			// obj carries the result, or the exception when there is no result; what is -1 on
			// failure and the category index otherwise.
			msg.obj = t != null ? t : e;
			msg.what = t == null ? -1 : key;
			mHandler.sendMessage(msg);
		}

	}

	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshListView listView) {
			// Resetting the tag to 0 makes the handler treat the response as a first page and
			// replace the adapter.
			listView.setTag(0);
			mApplication.async.excute(new Asyn(StringUtils
					.toInt(listView.getTag())));// 数据下拉时加载
		}

		@Override
		public void onLoad(PullToRefreshListView listView) {
			// result must already hold a loaded page. For example, with pageCount 3, the tag
			// reaches 3 after pages 0, 1 and 2 have loaded, and loading stops.
			if (StringUtils.toInt(listView.getTag()) == result.pageCount) {// 数据下拉到最后一页时加载结束
				listView.onLoadEnd();
			} else {
				mApplication.async.excute(new Asyn(StringUtils
						.toInt(listView.getTag())));// 数据上拉时加载
			}
		}
	};

	// 使用except当故障发生时向客户端返回错误原因
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs on every message; after the first load the dialog is already closed.
			pd.dismiss();
			if (msg.what == -1) {
				((AppException) msg.obj).makeToast(mActivity);
				// On failure the tag is not advanced, so the next pull requests the same page
				// again.
				listView.onRefreshComplete();
			} else {
				// The tag has not changed since the request, so it is the page just received; it
				// then advances by one.
				int page = StringUtils.toInt(listView.getTag());
				result = (Result<NewsInfo>) msg.obj;
				listView.setTag(page + 1);
				// Page 0 replaces the list and shows the refresh time, while later pages are
				// appended to the existing adapter.
				if (page == 0) {
					mAdapter = new NewsListAdapter(mActivity, result.list);
					listView.setAdapter(mAdapter);
					listView.onRefreshComplete("上次更新于:"
							+ new SimpleDateFormat("HH:mm:ss").format(new Date()));
				} else {
					mAdapter.addItems(result.list);
					mAdapter.notifyDataSetChanged();
					listView.onLoadComplete();
				}
			}
		}
	};

}
