/*
 * Shows a set of pictures in a full-screen gallery for the VisionInfo item passed in the
 * "visioninfo" intent extra. If the item already carries its URLs, they go straight into an
 * ImageAdapter. Otherwise the listener fetches the picture list by the item's path on the app's
 * async runner and posts the result or error to the handler. The handler then binds the list, or
 * shows a toast, on the main thread. Tapping an image toggles the top bar, and each open with an
 * item is counted through Statistical.
 */
package cn.tb.gov.xf.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.ImageAdapter;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.net.Statistical;

public class PictureGallery extends BaseActivity {

	private View mTopView;
	private Gallery mGalleryView;
	private ImageAdapter mAdapter;
	/**
	 * Item read from the intent; its path drives both the fetch and the statistics call, so it
	 * must be set before the listener runs.
	 */
	VisionInfo info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_content);
		mGalleryView = (Gallery) findViewById(R.id.gallery);
		mTopView = findViewById(R.id.top_layout1);
		info = (VisionInfo) getIntent().getSerializableExtra("visioninfo");
		if(info != null){
			// Only a missing URL list triggers a network fetch; an item that already has its URLs
			// is shown without one.
			if(info.urls == null){
				mApplication.async.excute(listener);
			}else{
				mAdapter = new ImageAdapter(this,info.urls,0);
				mGalleryView.setAdapter(mAdapter);
			}
		}
		mGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap flips the top bar between visible and gone, so alternate taps give a
				// bare full-screen view.
				mTopView.setVisibility(mTopView.getVisibility() == View.VISIBLE ? View.GONE :View.VISIBLE);
			}
		});
		if(info != null)
			Statistical.StatisticalNum(info.path, info.title, EnumerationType.Home);
	}

	Async.AsyncListener<Result<VisionInfo>> listener = new Async.AsyncListener<Result<VisionInfo>>() {

		@Override
		public Result<VisionInfo> excute() throws AppException {
			
			return mApplication.getPictureLists(info.path);
		}

		@Override
		public void onComplete(Result<VisionInfo> t, AppException e) {
			Message msg = handler.obtainMessage();
			// A non-null result wins, and what becomes 1; otherwise the exception is sent with
			// what -1, which tells the handler to cast obj to AppException.
			msg.obj = t != null ? t : e;
			msg.what = t == null?-1:1;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Created on the UI thread during construction, so its messages are handled there and the
	 * adapter is set off the worker thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog(mActivity);
			if(msg.what < 0){
				((AppException)msg.obj).makeToast(mActivity);
			}else if(msg.what == 1){//列表数据
				Result<VisionInfo> result =  (Result<VisionInfo>) msg.obj;
				mAdapter = new ImageAdapter(PictureGallery.this,result.list,0);
				mGalleryView.setAdapter(mAdapter);
			}
		};
	};
	
}
