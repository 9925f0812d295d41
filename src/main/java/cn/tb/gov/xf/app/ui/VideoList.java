/*
 * Shows a paged, pull-to-refresh list of video entries. The list view's tag holds the number of
 * the next page to fetch. Asyn reads that tag in a background call and posts the outcome to the
 * handler. The handler advances the tag and either builds a fresh adapter for page 0 or appends
 * later pages. mPageCount, taken from the first page, lets onLoad stop once every page has been
 * fetched.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.VariableColumnImageAdapter;
import cn.tb.gov.xf.app.adapter.VideoAdapter;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoList extends BaseActivity{
	private PullToRefreshListView mListView;// 信息集合
	private VideoAdapter mAdapter;
	protected int mPageCount;// 信息总页数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vision_video1);
		mListView=(PullToRefreshListView) findViewById(R.id.vision_gridView);
		showProgressDialog(mActivity);
		mApplication.async.excute(new Asyn());
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView view) {
				// A refresh restarts from page 0 and requests it whatever the page count.
				view.setTag(0);
				mApplication.async.excute(new Asyn());
			}
			@Override
			public void onLoad(PullToRefreshListView view) {
				// The tag counts the pages already loaded. With a page count of 3 and pages 0 to 2
				// fetched, the tag is 3, so loading ends instead of requesting another page.
				if(mPageCount==StringUtils.toInt(view.getTag())){
					view.onLoadEnd();
				}else{
					mApplication.async.excute(new Asyn());
				}
			}
		});
		findViewById(R.id.top_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 加载列表标签中记录的页码对应的数据
	 */
	class Asyn implements Async.AsyncListener<Result<VisionInfo>>{
		@Override
		public Result<VisionInfo> excute() throws AppException {
			showProgressDialog(mContext);
			// Fetches the page whose number is in the list's tag at the moment the task runs.
			return mApplication.getVideoList(StringUtils.toInt(mListView.getTag()));
		}
		@Override
		public void onComplete(Result<VisionInfo> t, AppException e) {
			// The outcome goes through the handler so the view work runs on the handler's thread.
			// A missing result sends what -1 with the exception; otherwise it sends 1 with the
			// result.
			Message message=handler.obtainMessage();
			Map<String,Object>map=new HashMap<String, Object>();
			map.put("view", mListView);
			map.put("result", t==null?e:t);
			message.obj=map;
			message.what=t==null?-1:1;
			handler.sendMessage(message);
		}
	};
	/**
	 * Keeps the entries in the same order, each VisionInfo used as an IPicture as is.
	 */
	private List<VariableColumnImageAdapter.IPicture> getList(List<VisionInfo> data){
		List<VariableColumnImageAdapter.IPicture> list=new ArrayList<VariableColumnImageAdapter.IPicture>();
		for (VariableColumnImageAdapter.IPicture p:data) {
			list.add(p);
		}
		return list;
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message message) {
			dismissProgressDialog(mContext);
			@SuppressWarnings("unchecked")
			Map<String,Object> map=(Map<String, Object>) message.obj;
			PullToRefreshListView view=(PullToRefreshListView) map.get("view");
			if(message.what<0){
				AppException e=(AppException) map.get("result");
				e.makeToast(mActivity);
				// A failure leaves the tag unchanged, so the next request asks for the same page
				// again.
				view.onRefreshComplete();
			}else if(message.what==1){
				// The page just loaded is read before the tag advances, so the next Asyn fetches
				// the following page.
				int page=StringUtils.toInt(view.getTag());
				view.setTag(page+1);
				@SuppressWarnings("unchecked")
				Result<VisionInfo> result=(Result<VisionInfo>) map.get("result");
				switch (page) {
				case 0:
					List<VisionInfo> list=new ArrayList<VisionInfo>();
					// With more than four entries, the first four move in order into the change
					// data and the rest fill the two-column list. With 10 entries that gives 4 and
					// 6. With four or fewer, every entry stays in the list.
					if(result.list.size()>4){
						for (int i = 0; i < 4; i++) {
							list.add(result.list.remove(0));
						}
					}
					mAdapter=new VideoAdapter(mActivity, getList(result.list));
					mAdapter.setChangeData(list);
					mAdapter.setColumn(2);
					mPageCount=result.pageCount;
					view.setAdapter(mAdapter);
					view.onRefreshComplete("上次更新于:"+new SimpleDateFormat("HH:mm:ss").format(new Date()));
					break;
				default:
					// Later pages extend the adapter built for page 0.
					mAdapter.addItems(getList(result.list));
					mAdapter.notifyDataSetChanged();
					view.onLoadComplete();
					break;
				}
			}
		};
	};
}
