/*
 * Shows three kinds of media: an image grid, a video grid and a four-item rotating focus carousel,
 * each loaded by its own Asyn task with code 1, 2 or 3. Each task's onComplete posts a Message to
 * handler that carries either the Result or the AppException. handler dismisses the progress
 * dialog, then fills a grid for codes 1 and 2, starts the carousel for 3, or shows a toast when
 * the code is -1. Every filled tile and carousel image carries its VisionInfo as the view tag, and
 * the shared onClick listener uses that tag to open the gallery or the video player. The two
 * "more" views open the full picture and video lists.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.EnumerationType;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.net.Statistical;
import cn.tb.gov.xf.app.ui.PictureDisplay;
import cn.tb.gov.xf.app.ui.PictureGallery;
import cn.tb.gov.xf.app.ui.VideoList;
import cn.tb.gov.xf.app.ui.VideoPlay;
import cn.tb.gov.xf.app.view.base.BaseView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Vision extends BaseView implements View.OnClickListener {

	public Vision(BaseApplication application, Context context,
			Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(R.layout.vision,
				null));
		// Also looked up here so getView can scroll even before init has run; initView fetches it
		// again.
		mContentScrollView = (ScrollView) findViewById(R.id.content_scrollView);

		initTopListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		Statistical.StatisticalNum("", "", EnumerationType.Vision);
	}

	private LinearLayout mVideoLayout;
	private LinearLayout mImageLayout;// 图片

	/**
	 * Posting to this Handler brings every task result back to the thread that created it,
	 * whatever thread onComplete runs on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message, success or failure, dismisses the dialog first.
			BaseActivity.dismissProgressDialog(mContext);
			// -1 marks a failed request; msg.obj is then the AppException rather than a Result.
			if (msg.what != -1) {
				if (msg.what == 1 || msg.what == 2) {
					@SuppressWarnings("unchecked")
					Result<VisionInfo> result = (Result<VisionInfo>) msg.obj;
					// Code 1 fills the image grid and code 2 fills the video grid.
					ViewGroup layout = msg.what == 1 ? mImageLayout
							: mVideoLayout;
					setViewDataAndListener(layout, result.list);
				} else if (msg.what == 3) {
					@SuppressWarnings("unchecked")
					Result<VisionInfo> result = (Result<VisionInfo>) msg.obj;
					newsPicChangeThread(result.list);

				}
			} else {
				((AppException) msg.obj).makeToast(mActivity);
			}
		};
	};

	private void initView() {
		mVideoLayout = (LinearLayout) findViewById(R.id.vision_video_layout);
		mImageLayout = (LinearLayout) findViewById(R.id.vision_img_layout);
		mContentScrollView = (ScrollView) findViewById(R.id.content_scrollView);
	}

	private void initData() {

	}

	private void setViewDataAndListener(ViewGroup layout,
			List<VisionInfo> list) {
		// Tiles are mapped to list items as row*2 + column, which assumes two tiles per row. For
		// example, row 1, column 0 shows item 2. Tiles past the end of the list, or whose item is
		// null, are left without data, tag or listener.
		for (int i = 0; i < layout.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) layout.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				View tile = row.getChildAt(j);
				ImageView image = (ImageView) tile
						.findViewById(R.id.vision_img);
				ImageView play = (ImageView) tile
						.findViewById(R.id.vision_img_play);
				TextView title = (TextView) tile
						.findViewById(R.id.vision_title);
				if (i * 2 + j < list.size() && list.get(i * 2 + j) != null) {
					if (image != null) {
						mApplication.mPhotoBitmap.display(image,
								list.get(i * 2 + j).url);
					}

					// Only some tiles contain the play overlay; when present, it is made visible
					// and opens the same item as the tile.
					if (play != null) {
						play.setVisibility(View.VISIBLE);
						play.setOnClickListener(onClick);
						play.setTag(list.get(i * 2 + j));
					}
					if (title != null) {
						title.setText(list.get(i * 2 + j).title);
					}
					tile.setOnClickListener(onClick);
					tile.setTag(list.get(i * 2 + j));
				}
			}
		}
	}

	/**
	 * Shared by tiles, play overlays and the carousel. A tag of Type.IMAGE opens PictureGallery,
	 * Type.VIDEO opens VideoPlay with the video URL as the intent data, and a null tag or any
	 * other type does nothing.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			VisionInfo info = (VisionInfo) v.getTag();
			if (info != null && info.type == VisionInfo.Type.IMAGE) {
				startActivity(new Intent(mActivity, PictureGallery.class)
						.putExtra("visioninfo", info));
			} else if (info != null && info.type == VisionInfo.Type.VIDEO) {
				startActivity(new Intent(mActivity, VideoPlay.class).putExtra(
						"visioninfo", info).setData((Uri.parse(info.video))));
				Log.i("视频地址：", info.video);
			}
		}
	};

	private void setListener() {
		findViewById(R.id.vision_video_more).setOnClickListener(this);
		findViewById(R.id.vision_img_more).setOnClickListener(this);
	}

	@Override
	public boolean isDataEmpty() {
		// Becomes false once initView has run.
		return mImageLayout == null;
	}

	@Override
	public void init() {
		initView();
		setListener();
		initData();
		// The codes match both the selection in Asyn.excute and the branches in handler.
		mApplication.async.excute(new Asyn(1));
		mApplication.async.excute(new Asyn(2));
		mApplication.async.excute(new Asyn(3));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vision_video_more:
			mActivity.startActivity(new Intent(mActivity, VideoList.class));
			break;
		case R.id.vision_img_more:
			mActivity.startActivity(new Intent(mActivity, PictureDisplay.class));
			break;
		default:
			break;
		}
	}

	// 焦点图轮播
	private void newsPicChangeThread(final List<VisionInfo> list) {

		// The carousel needs at least four items and uses only the first four; with fewer, it
		// shows a message and no timer starts.
		if (list.size() < 4) {
			showText("焦点图个数不够");
		} else {
			final TextView newsPicTitle = (TextView) findViewById(R.id.home_focus_name);
			final ImageView newsPicImg = (ImageView) findViewById(R.id.home_focus_img);
			final ImageView newsPicImg1 = (ImageView) findViewById(R.id.home_focus_img1);
			final ImageView newsPicImg2 = (ImageView) findViewById(R.id.home_focus_img2);
			final ImageView newsPicImg3 = (ImageView) findViewById(R.id.home_focus_img3);
			final ImageView newsPicImg4 = (ImageView) findViewById(R.id.home_focus_img4);
			// The first item is shown right away, before the first timer tick.
			newsPicImg.setOnClickListener(onClick);
			newsPicImg.setTag(list.get(0));
			newsPicTitle.setText(list.get(0).title);
			// This Handler is created on the thread running handleMessage, so timer ticks, which
			// come from the Timer thread, update the views there.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// All four dots are reset, then the dot for the current index is highlighted.
					newsPicImg1
							.setImageResource(R.drawable.home_focus_point_normal);
					newsPicImg2
							.setImageResource(R.drawable.home_focus_point_normal);
					newsPicImg3
							.setImageResource(R.drawable.home_focus_point_normal);
					newsPicImg4
							.setImageResource(R.drawable.home_focus_point_normal);
					if (msg.what >= 0 && msg.what <= 3) {
						mApplication.mPhotoBitmap.display(newsPicImg,
								list.get(msg.what).url);
						newsPicTitle.setText(list.get(msg.what).title);
						newsPicImg.setTag(list.get(msg.what));
						switch (msg.what) {
						case 0:
							newsPicImg1
									.setImageResource(R.drawable.home_focus_point_hot);
							break;
						case 1:
							newsPicImg2
									.setImageResource(R.drawable.home_focus_point_hot);
							break;
						case 2:
							newsPicImg3
									.setImageResource(R.drawable.home_focus_point_hot);
							break;
						case 3:
							newsPicImg4
									.setImageResource(R.drawable.home_focus_point_hot);
							break;
						default:
							break;
						}
					}
				}
			};
			// A daemon timer that ticks immediately and then every 3000 ms. pos goes 0, 1, 2, 3;
			// on the fifth tick it reaches 4 and wraps to 0, so the carousel cycles every 12
			// seconds. A new timer starts each time a code 3 result arrives.
			new Timer(true).schedule(new TimerTask() {
				int pos = -1;

				@Override
				public void run() {
					pos++;
					if (pos == 4) {
						pos = 0;
					}
					handler.sendEmptyMessage(pos);
				}

			}, 0, 3000);
		}
	}

	/**
	 * excute runs the request and onComplete reports the outcome to handler.
	 */
	class Asyn implements Async.AsyncListener<Result<VisionInfo>> {
		private int what;

		public Asyn(int what) {
			this.what = what;
		}

		@Override
		public Result<VisionInfo> excute() throws AppException {
			// Shown once per task, so three calls occur in init; handler dismisses once per
			// message.
			BaseActivity.showProgressDialog(mContext);
			// Code 1 fetches the picture list and code 2 fetches videos with argument 0; any other
			// code fetches the focus items.
			return what == 1 ? mApplication.getPicSayXYList() : what == 2 ? mApplication
					.getVideoList(0) : mApplication.getVisionFoucs();
		}

		@Override
		public void onComplete(Result<VisionInfo> t, AppException e) {
			Message msg = handler.obtainMessage();
			msg.obj = t != null ? t : e;
			// A null result is treated as failure: the exception goes in obj and -1 in what.
			msg.what = t == null ? -1 : what;
			handler.sendMessage(msg);
		}

	}

	@Override
	public View getView() {
		// Each time the view is fetched, it opens scrolled to the top.
		mContentScrollView.scrollTo(0, 0);
		return super.getView();
	}

	private ScrollView mContentScrollView;

}
