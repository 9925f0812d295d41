/*
 * Shows a paged, pull-to-refresh list of pictures for the category index in the "pos" extra, laid
 * out two per row. The current page number lives in the list view's tag. A refresh resets the tag
 * to 0, each Asyn fetch reads it, and the handler increments it after every successful load. Page
 * 0 builds a new adapter and records the server's page count; later pages append to the adapter.
 * onLoad stops fetching once the tag equals that count, and errors show a toast and end the
 * refresh.
 */
package cn.tb.gov.xf.app.ui;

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
import cn.tb.gov.xf.app.adapter.PictureAdapter;
import cn.tb.gov.xf.app.adapter.VariableColumnImageAdapter;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片列表
 */
public class PictureList extends BaseActivity {
	private PullToRefreshListView mListView;
	private PictureAdapter mAdapter;
	private ImageView mTitleView;
	/**
	 * Total pages reported with the first page; compared with the tag to decide when loading
	 * stops.
	 */
	protected int mPageCount;
	/**
	 * Category index from the intent (default 0); used both for the title image and as the fetch
	 * parameter.
	 */
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vision_pic_list);
		pos = getIntent().getIntExtra("pos", 0);
		mListView = (PullToRefreshListView) findViewById(R.id.vision_gridView);
		mTitleView = (ImageView) findViewById(R.id.title);
		// The handler dismisses this dialog on every message, success or error.
		showProgressDialog(mActivity);
		mApplication.async.excute(new Asyn());
		
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshListView view) {
				// Resetting the tag to 0 makes the next result replace the adapter instead of
				// appending to it.
				view.setTag(0);
				mApplication.async.excute(new Asyn());
			}
			
			@Override
			public void onLoad(PullToRefreshListView view) {
				// The tag holds the next page to fetch: with mPageCount 3, after three successful
				// loads the tag reads 3, and the list ends without another request.
				if(mPageCount == StringUtils.toInt(view.getTag()))
					view.onLoadEnd();
				else
					mApplication.async.excute(new Asyn());
			}
		});
		findViewById(R.id.top_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRes(pos);
	}
	private void setTitleRes(int pos){
		// Positions with no case, including the default 0, leave the title image as the layout set
		// it.
		switch (pos) {
			case 1://新闻图片
				mTitleView.setImageResource(R.drawable.title_news_photos_xy);
				break;
			case 2://社区图片
				mTitleView.setImageResource(R.drawable.title_community_picture_xy);
				break;
			case 3://县行业图片
				mTitleView.setImageResource(R.drawable.title_industry_picture_xy);
				break;
			case 4://城市风景
				mTitleView.setImageResource(R.drawable.title_city_view_xy);
				break;
			case 5://自然风景
				mTitleView.setImageResource(R.drawable.title_natural_scenery_xy);
				break;
			case 6://隆中风景
				mTitleView.setImageResource(R.drawable.title_landscape_xy);
				break;
			case 7://历史人物
				mTitleView.setImageResource(R.drawable.title_figures_xy);
				break;
			case 8://摄影家
				mTitleView.setImageResource(R.drawable.title_photographer_xy);
				break;
			case 9://名人
				mTitleView.setImageResource(R.drawable.title_notability_xy);
				break;
			case 10://老照片
				mTitleView.setImageResource(R.drawable.title_history_of_old_photos_xy);
				break;
			case 11:
				mTitleView.setImageResource(R.drawable.title_country_xy);
				break;
			case 12://专题图片
				mTitleView.setImageResource(R.drawable.title_subject_picture_xy);
				break;
		}
	}
	
	/**
	 * 获取图片列表
	 */
	class Asyn implements Async.AsyncListener<Result<VisionInfo>>{

		@Override
		public Result<VisionInfo> excute() throws AppException {
			// The tag is read on the worker when the task runs, so the fetch asks for whichever
			// page the tag names at that moment.
			return mApplication.getPictureList(pos, StringUtils.toInt(mListView.getTag()));
		}

		@Override
		public void onComplete(Result<VisionInfo> t, AppException e) {
			Message msg = handler.obtainMessage();
			// The list view travels with the result in the map so the handler can end that view's
			// refresh or load state.
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("view", mListView);
			map.put("result", t != null ? t : e);
			msg.obj = map;
			msg.what = t == null?-1:1;
			handler.sendMessage(msg);
		}
		
	};
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog(mActivity);
			Map<String,Object> map = (Map<String, Object>) msg.obj;
			PullToRefreshListView v = (PullToRefreshListView) map.get("view");
			if(msg.what < 0){
				((AppException)map.get("result")).makeToast(mActivity);
				v.onRefreshComplete();
			}else if(msg.what == 1){//列表数据
				// The tag's value before the increment is the page that just arrived; the tag then
				// moves on to the next page.
				int page = StringUtils.toInt(v.getTag());
				v.setTag(page + 1);
				Result<VisionInfo> result = (Result<VisionInfo>) map.get("result");
				if(page == 0){
					mAdapter = new PictureAdapter(mActivity,getList(result.list));
					mAdapter.setColumn(2);
					mPageCount = result.pageCount;
					v.setAdapter(mAdapter);
					// The refresh header gets a label ending in the current time as HH:mm:ss.
					v.onRefreshComplete("上次更新于:"+new SimpleDateFormat("HH:mm:ss").format(new Date()));
				}else{
					mAdapter.addItems(getList(result.list));
					mAdapter.notifyDataSetChanged();
					v.onLoadComplete();
				}
			}
		};
	};
	/**
	 * Copies the VisionInfo items into a list typed as IPicture, the element type the adapter
	 * takes; each item is added as is, not copied.
	 */
	private List<VariableColumnImageAdapter.IPicture> getList(List<VisionInfo> data){
		List<VariableColumnImageAdapter.IPicture> list = new ArrayList<VariableColumnImageAdapter.IPicture>();
		for (VisionInfo info : data) {
			list.add(info);
		}
		return list;
	}
	
}
