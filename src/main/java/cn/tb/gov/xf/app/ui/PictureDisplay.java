/*
 * Activity that shows a picture page made of one rotating focus image and twelve sections of
 * titled thumbnails. onCreate starts thirteen background fetches through mApplication.async: one
 * for the focus list and one for each section number from 1 to 12. Each listener's onComplete
 * turns its result into a Message for the shared handler. The message's what is the section
 * number, FOCUSPIC, or -1 with the exception as its payload. The handler fills the matching views
 * and tags each image with its VisionInfo, so the shared onClick listener can open a gallery or a
 * video. The focus list starts a Timer that cycles the large image, and onDestroy cancels that
 * timer.
 */
package cn.tb.gov.xf.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.Async;
import cn.tb.gov.xf.app.BaseActivity;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.util.StringUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PictureDisplay extends BaseActivity {

	private ScrollView mScrollView;
	private LinearLayout mLayout;
	/**
	 * Message code for the focus-list result. It sits outside the section codes 1 to 12 and the
	 * error code -1, so handleMessage can tell the focus payload, a Result, apart from the section
	 * payloads, which are plain Lists.
	 */
	protected static final int FOCUSPIC = 19;
	/**
	 * Stays null until the focus list arrives and newsPicChangeThread creates it, which is why
	 * onDestroy checks it before cancelling.
	 */
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vision_pic);
		mLayout = (LinearLayout) findViewById(R.id.layout);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		// Only direct children of the layout that carry a view tag get a listener. The tag is
		// converted by StringUtils.toInt and passed to PictureList as the "pos" extra, so each
		// tagged child opens the list at its own position.
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			View view = mLayout.getChildAt(i);
			if (view.getTag() != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								PictureDisplay.this,
								PictureList.class)
								.putExtra("pos", StringUtils.toInt(v.getTag())));
					}
				});
			}
		}
		// All thirteen requests are started together, so their results can come back in any order.
		// Each message updates only its own section, so the order does not matter.
		mApplication.async.excute(new FocusListListener());
		// The numbers 1 to 12 are sent as request parameters and come back as message codes
		// matching cases 1 to 12 in handleMessage. A new section needs both a number here and a
		// case with the same value.
		for (int i = 1;i<=12; i++) {
			mApplication.async.excute(new NewsListener(i));
		}

		// The top button only finishes this activity. Any running focus timer is then stopped in
		// onDestroy.
		findViewById(R.id.top_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops future ticks of the rotation task. The timer is null when the focus
		// result never arrived or came back as an error.
		if (mTimer != null)
			mTimer.cancel();
	}

	/**
	 * Created with no looper argument, this handler is bound to the thread that constructs the
	 * activity, so every listener result is applied to the views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, errors included, before the switch. Each of the thirteen
			// results scrolls the page back to the top and dismisses the progress dialog.
			mScrollView.fullScroll(ScrollView.FOCUS_UP);
			BaseActivity.dismissProgressDialog(mContext);
			List<VisionInfo> list;
			switch (msg.what) {
			// The error code is set by onComplete when no result came back. In that case obj holds
			// the AppException, which shows itself as a toast.
			case -1:
				((AppException) msg.obj).makeToast(mActivity);
				break;
			// Section layouts with three slots read list.get(0) to get(2), so the list must hold
			// at least three entries or get throws IndexOutOfBoundsException. Entries after the
			// third are not shown.
			case 1:
				list = (List<VisionInfo>) msg.obj;
				TextView title1 = (TextView) findViewById(R.id.vision_news_title1);
				ImageView pic1 = (ImageView) findViewById(R.id.vision_news_pic1);
				// The VisionInfo stored as the tag is what onClick reads back to decide between
				// the gallery and video player.
				pic1.setTag(list.get(0));
				pic1.setOnClickListener(onClick);
				title1.setText(list.get(0).title);
				mApplication.mPhotoBitmap.display(pic1, list.get(0).url);

				TextView title2 = (TextView) findViewById(R.id.vision_news_title2);
				ImageView pic2 = (ImageView) findViewById(R.id.vision_news_pic2);
				pic2.setTag(list.get(1));
				pic2.setOnClickListener(onClick);
				title2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(pic2, list.get(1).url);

				TextView title3 = (TextView) findViewById(R.id.vision_news_title3);
				ImageView pic3 = (ImageView) findViewById(R.id.vision_news_pic3);
				pic3.setTag(list.get(2));
				pic3.setOnClickListener(onClick);
				title3.setText(list.get(2).title);
				mApplication.mPhotoBitmap.display(pic3, list.get(2).url);

				break;
			case 2:
				list = (List<VisionInfo>) msg.obj;
				TextView commtitle1 = (TextView) findViewById(R.id.vision_comm_title1);
				ImageView commpic1 = (ImageView) findViewById(R.id.vision_comm_pic1);
				commtitle1.setText(list.get(0).title);
				commpic1.setTag(list.get(0));
				commpic1.setOnClickListener(onClick);
				mApplication.mPhotoBitmap.display(commpic1, list.get(0).url);

				TextView commtitle2 = (TextView) findViewById(R.id.vision_comm_title2);
				ImageView commpic2 = (ImageView) findViewById(R.id.vision_comm_pic2);
				commtitle2.setText(list.get(1).title);
				commpic2.setTag(list.get(1));
				commpic2.setOnClickListener(onClick);
				mApplication.mPhotoBitmap.display(commpic2, list.get(1).url);

				TextView commtitle3 = (TextView) findViewById(R.id.vision_comm_title3);
				ImageView commpic3 = (ImageView) findViewById(R.id.vision_comm_pic3);
				commtitle3.setText(list.get(2).title);
				commpic3.setTag(list.get(2));
				commpic3.setOnClickListener(onClick);
				mApplication.mPhotoBitmap.display(commpic3, list.get(2).url);
				break;

			case 3:
				list = (List<VisionInfo>) msg.obj;
				TextView indutitle1 = (TextView) findViewById(R.id.vision_indu_title1);
				ImageView indupic1 = (ImageView) findViewById(R.id.vision_indu_pic1);
				indutitle1.setText(list.get(0).title);
				indupic1.setTag(list.get(0));
				indupic1.setOnClickListener(onClick);
				mApplication.mPhotoBitmap.display(indupic1, list.get(0).url);

				TextView indutitle2 = (TextView) findViewById(R.id.vision_indu_title2);
				ImageView indupic2 = (ImageView) findViewById(R.id.vision_indu_pic2);
				indupic2.setTag(list.get(1));
				indupic2.setOnClickListener(onClick);
				indutitle2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(indupic2, list.get(1).url);

				TextView indutitle3 = (TextView) findViewById(R.id.vision_indu_title3);
				ImageView indupic3 = (ImageView) findViewById(R.id.vision_indu_pic3);
				indupic3.setTag(list.get(2));
				indupic3.setOnClickListener(onClick);
				indutitle3.setText(list.get(2).title);
				mApplication.mPhotoBitmap.display(indupic3, list.get(2).url);
				break;

			case 4:
				list = (List<VisionInfo>) msg.obj;
				TextView cityTitle1 = (TextView) findViewById(R.id.vision_city_title1);
				ImageView cityPic1 = (ImageView) findViewById(R.id.vision_city_pic1);
				cityPic1.setTag(list.get(0));
				cityPic1.setOnClickListener(onClick);
				cityTitle1.setText(list.get(0).title);
				mApplication.mPhotoBitmap.display(cityPic1, list.get(0).url);

				TextView cityTitle2 = (TextView) findViewById(R.id.vision_city_title2);
				ImageView cityPic2 = (ImageView) findViewById(R.id.vision_city_pic2);
				cityPic2.setTag(list.get(1));
				cityPic2.setOnClickListener(onClick);
				cityTitle2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(cityPic2, list.get(1).url);

				TextView cityTitle3 = (TextView) findViewById(R.id.vision_city_title3);
				ImageView cityPic3 = (ImageView) findViewById(R.id.vision_city_pic3);
				cityPic3.setTag(list.get(2));
				cityPic3.setOnClickListener(onClick);
				cityTitle3.setText(list.get(2).title);
				mApplication.mPhotoBitmap.display(cityPic3, list.get(2).url);

				break;

			case 5:
				list = (List<VisionInfo>) msg.obj;
				TextView natuTitle1 = (TextView) findViewById(R.id.vision_natu_title1);
				ImageView natuPic1 = (ImageView) findViewById(R.id.vision_natu_pic1);
				natuPic1.setTag(list.get(0));
				natuPic1.setOnClickListener(onClick);
				natuTitle1.setText(list.get(0).title);
				mApplication.mPhotoBitmap.display(natuPic1, list.get(0).url);

				TextView natuTitle2 = (TextView) findViewById(R.id.vision_natu_title2);
				ImageView natuPic2 = (ImageView) findViewById(R.id.vision_natu_pic2);
				natuPic2.setTag(list.get(1));
				natuPic2.setOnClickListener(onClick);
				natuTitle2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(natuPic2, list.get(1).url);

				TextView natuTitle3 = (TextView) findViewById(R.id.vision_natu_title3);
				ImageView natuPic3 = (ImageView) findViewById(R.id.vision_natu_pic3);
				natuPic3.setTag(list.get(2));
				natuPic3.setOnClickListener(onClick);
				natuTitle3.setText(list.get(2).title);
				mApplication.mPhotoBitmap.display(natuPic3, list.get(2).url);
				break;

			// This section has only two slots, so it needs at least two entries. Cases 8, 9 and 11
			// follow the same two-slot pattern.
			case 6:
				list = (List<VisionInfo>) msg.obj;
				TextView landTitle1 = (TextView) findViewById(R.id.vision_land_title1);
				ImageView landPic1 = (ImageView) findViewById(R.id.vision_land_pic1);
				landPic1.setTag(list.get(0));
				landPic1.setOnClickListener(onClick);
				landTitle1.setText(list.get(0).title);
				mApplication.mPhotoBitmap.display(landPic1, list.get(0).url);

				TextView landTitle2 = (TextView) findViewById(R.id.vision_land_title2);
				ImageView landPic2 = (ImageView) findViewById(R.id.vision_land_pic2);
				landPic2.setTag(list.get(1));
				landPic2.setOnClickListener(onClick);
				landTitle2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(landPic2, list.get(1).url);
				break;

			case 7:
				list = (List<VisionInfo>) msg.obj;
				TextView figuTitle1 = (TextView) findViewById(R.id.vision_figu_title1);
				ImageView figuPic1 = (ImageView) findViewById(R.id.vision_figu_pic1);
				figuPic1.setTag(list.get(0));
				figuPic1.setOnClickListener(onClick);
				figuTitle1.setText(list.get(0).title);
				mApplication.mPhotoBitmap.display(figuPic1, list.get(0).url);

				TextView figuTitle2 = (TextView) findViewById(R.id.vision_figu_title2);
				ImageView figuPic2 = (ImageView) findViewById(R.id.vision_figu_pic2);
				figuPic2.setTag(list.get(1));
				figuPic2.setOnClickListener(onClick);
				figuTitle2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(figuPic2, list.get(1).url);

				TextView figuTitle3 = (TextView) findViewById(R.id.vision_figu_title3);
				ImageView figuPic3 = (ImageView) findViewById(R.id.vision_figu_pic3);
				figuPic3.setTag(list.get(2));
				figuPic3.setOnClickListener(onClick);
				figuTitle3.setText(list.get(2).title);
				mApplication.mPhotoBitmap.display(figuPic3, list.get(2).url);
				break;

			case 8:
				list = (List<VisionInfo>) msg.obj;
				TextView photTitle1 = (TextView) findViewById(R.id.vision_photo_title1);
				ImageView photPic1 = (ImageView) findViewById(R.id.vision_photo_pic1);
				photPic1.setTag(list.get(0));
				photPic1.setOnClickListener(onClick);
				photTitle1.setText(list.get(0).title);
				mApplication.mPhotoBitmap.display(photPic1, list.get(0).url);

				TextView photTitle2 = (TextView) findViewById(R.id.vision_photo_title2);
				ImageView photPic2 = (ImageView) findViewById(R.id.vision_photo_pic2);
				photTitle2.setText(list.get(1).title);
				photPic2.setTag(list.get(1));
				photPic2.setOnClickListener(onClick);
				mApplication.mPhotoBitmap.display(photPic2, list.get(1).url);

				break;

			case 9:
				list = (List<VisionInfo>) msg.obj;
				TextView hotaTitle1 = (TextView) findViewById(R.id.vision_hota_title1);
				ImageView hotaPic1 = (ImageView) findViewById(R.id.vision_hota_pic1);
				hotaPic1.setTag(list.get(0));
				hotaPic1.setOnClickListener(onClick);
				hotaTitle1.setText(list.get(0).title);
				mApplication.mPhotoBitmap.display(hotaPic1, list.get(0).url);

				TextView hotaTitle2 = (TextView) findViewById(R.id.vision_hota_title2);
				ImageView hotaPic2 = (ImageView) findViewById(R.id.vision_hota_pic2);
				hotaPic2.setTag(list.get(1));
				hotaPic2.setOnClickListener(onClick);
				hotaTitle2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(hotaPic2, list.get(1).url);

				break;

			case 10:
				list = (List<VisionInfo>) msg.obj;
				TextView histTitle1 = (TextView) findViewById(R.id.vision_hist_title1);
				ImageView histPic1 = (ImageView) findViewById(R.id.vision_hist_pic1);
				histPic1.setTag(list.get(0));
				histPic1.setOnClickListener(onClick);
				histTitle1.setText(list.get(0).title);
				mApplication.mPhotoBitmap.display(histPic1, list.get(0).url);

				TextView histTitle2 = (TextView) findViewById(R.id.vision_hist_title2);
				ImageView histPic2 = (ImageView) findViewById(R.id.vision_hist_pic2);
				histPic2.setTag(list.get(1));
				histPic2.setOnClickListener(onClick);
				histTitle2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(histPic2, list.get(1).url);

				TextView histTitle3 = (TextView) findViewById(R.id.vision_hist_title3);
				ImageView histPic3 = (ImageView) findViewById(R.id.vision_hist_pic3);
				histPic3.setTag(list.get(2));
				histPic3.setOnClickListener(onClick);
				histTitle3.setText(list.get(2).title);
				mApplication.mPhotoBitmap.display(histPic3, list.get(2).url);

				break;

			case 11:
				list = (List<VisionInfo>) msg.obj;
				TextView counTitle1 = (TextView) findViewById(R.id.vision_coun_title1);
				ImageView counPic1 = (ImageView) findViewById(R.id.vision_coun_pic1);
				counPic1.setTag(list.get(0));
				counPic1.setOnClickListener(onClick);
				counTitle1.setText(list.get(0).title);
				mApplication.mPhotoBitmap.display(counPic1, list.get(0).url);

				TextView counTitle2 = (TextView) findViewById(R.id.vision_coun_title2);
				ImageView counPic2 = (ImageView) findViewById(R.id.vision_coun_pic2);
				counPic2.setTag(list.get(1));
				counPic2.setOnClickListener(onClick);
				counTitle2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(counPic2, list.get(1).url);

				break;
				
			case 12:
				list = (List<VisionInfo>) msg.obj;
				TextView subjTitle1 = (TextView) findViewById(R.id.vision_subj_title1);
				ImageView subjPic1 = (ImageView) findViewById(R.id.vision_subj_pic1);
				subjTitle1.setText(list.get(0).title);
				subjPic1.setTag(list.get(0));
				subjPic1.setOnClickListener(onClick);
				mApplication.mPhotoBitmap.display(subjPic1, list.get(0).url);

				TextView subjTitle2 = (TextView) findViewById(R.id.vision_subj_title2);
				ImageView subjPic2 = (ImageView) findViewById(R.id.vision_subj_pic2);
				subjPic2.setTag(list.get(1));
				subjPic2.setOnClickListener(onClick);
				subjTitle2.setText(list.get(1).title);
				mApplication.mPhotoBitmap.display(subjPic2, list.get(1).url);

				TextView subjTitle3 = (TextView) findViewById(R.id.vision_subj_title3);
				ImageView subjPic3 = (ImageView) findViewById(R.id.vision_subj_pic3);
				subjPic3.setTag(list.get(2));
				subjPic3.setOnClickListener(onClick);
				subjTitle3.setText(list.get(2).title);
				mApplication.mPhotoBitmap.display(subjPic3, list.get(2).url);
				
				break;
				
			// The focus payload is a Result, not a List, and only its list field is used. The
			// rotation later reads entries 0 to 3, so the list needs at least four entries.
			case FOCUSPIC:
				Result<VisionInfo> t = (Result<VisionInfo>) msg.obj;
				newsPicChangeThread(t.list);
				break;

			// Unknown codes change no section views, but the scroll and dialog dismissal above
			// have already run for them.
			default:
				break;
			}
		}
	};

	/**
	 * Shared by every section image and the focus image. An IMAGE entry opens PictureGallery with
	 * the whole VisionInfo as the "visioninfo" extra. A VIDEO entry opens VideoPlay with
	 * info.video parsed as the intent data URI. A null tag or any other type does nothing.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VisionInfo info = (VisionInfo) v.getTag();
			if (info != null && info.type == VisionInfo.Type.IMAGE) {
				startActivity(new Intent(
						mActivity, PictureGallery.class)
						.putExtra("visioninfo", info));
			} else if (info != null && info.type == VisionInfo.Type.VIDEO) {
				startActivity(new Intent(
						mActivity,
						VideoPlay.class).setData(Uri.parse(info.video)));
			}
		}
	};

	/**
	 * Fetches the focus list in the background and hands it to the shared handler under FOCUSPIC.
	 */
	class FocusListListener implements Async.AsyncListener<Result<VisionInfo>> {

		@Override
		public Result<VisionInfo> excute() throws AppException {
			return mApplication.getFocusPic();
		}

		@Override
		public void onComplete(Result<VisionInfo> t, AppException e) {
			Message msg = handler.obtainMessage();
			// A non-null result wins. Only when t is null is the exception sent, with what set to
			// -1, so the handler takes the toast branch.
			msg.obj = t != null ? t : e;
			msg.what = t == null ? -1 : FOCUSPIC;
			handler.sendMessage(msg);
		}
	}

	// Rotates the focus picture through the first four entries every 3 seconds
	private void newsPicChangeThread(final List<VisionInfo> list) {
		ImageView visionPicImg = (ImageView) findViewById(R.id.vision_focus_img);
		TextView visionPicTxt1 = (TextView) findViewById(R.id.vision_pic_focus_tv1);
		TextView visionPicTxt2 = (TextView) findViewById(R.id.vision_pic_focus_tv2);
		TextView visionPicTxt3 = (TextView) findViewById(R.id.vision_pic_focus_tv3);
		TextView visionPicTxt4 = (TextView) findViewById(R.id.vision_pic_focus_tv4);
		// The shared onClick is attached once. The rotation handler below only swaps the tag, so
		// the click always follows the entry currently shown.
		visionPicImg.setOnClickListener(onClick);
		// Entry 0 is tagged before the first tick, so a tap that arrives before the timer fires
		// still opens a valid entry.
		visionPicImg.setTag(list.get(0));
		// This local handler shadows the field of the same name. It is created on the thread
		// running handleMessage, so the timer's background ticks are moved back onto that thread
		// before views are touched.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// All four indicators are reset to black on every tick, and then the current one
				// is set to purple. That way only one indicator is highlighted at a time, for
				// example index 2 lights the third.
				visionPicTxt1.setBackgroundResource(R.drawable.vision_pic_focus_black);
				visionPicTxt2.setBackgroundResource(R.drawable.vision_pic_focus_black);
				visionPicTxt3.setBackgroundResource(R.drawable.vision_pic_focus_black);
				visionPicTxt4.setBackgroundResource(R.drawable.vision_pic_focus_black);
				// Only indices 0 to 3 load an image and retag it. Any other code leaves all four
				// indicators black and returns before the highlight switch.
				if(msg.what >= 0 && msg.what <= 3){
					// The image shown and the tag set are taken from the same entry. A tap
					// therefore opens exactly the picture on screen.
					mApplication.mPhotoBitmap.display(visionPicImg, list.get(msg.what).url);
					visionPicImg.setTag(list.get(msg.what));
				}else{
					return;
				}
				// Maps the tick index to the indicator with the same position: 0 to the first text
				// view, 3 to the fourth.
				switch (msg.what) {
				case 0:
					visionPicTxt1.setBackgroundResource(R.drawable.vision_pic_focus_purple);
					break;
				case 1:
					visionPicTxt2.setBackgroundResource(R.drawable.vision_pic_focus_purple);
					break;
				case 2:
					visionPicTxt3.setBackgroundResource(R.drawable.vision_pic_focus_purple);
					break;
				case 3:
					visionPicTxt4.setBackgroundResource(R.drawable.vision_pic_focus_purple);
					break;
				default:
					break;
				}
			}
		};
		// The timer is a daemon thread, so it does not keep the process alive. A zero delay shows
		// entry 0 at once, and the image then advances every 3000 ms. Its ticks reach the UI only
		// through the handler above. onDestroy cancels it.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			// Starts at -1 so the first increment gives 0. The zero-delay first run therefore
			// shows entry 0, the same entry tagged before the timer started.
			int pos = -1;

			@Override
			public void run() {
				// Counts 0, 1, 2, 3 and wraps back to 0 when it reaches 4. For example, the fifth
				// tick, at 12000 ms, sends 0 again, so only the first four entries are ever shown.
				pos++;
				if (pos == 4)
					pos = 0;
				handler.sendEmptyMessage(pos);
			}
		}, 0, 3000);
	}

	/**
	 * Carries one section number, which serves as both the request parameter and the message code.
	 * This ties each fetched list to its own case in handleMessage.
	 */
	class NewsListener implements Async.AsyncListener<List<VisionInfo>> {

		/**
		 * Set once in the constructor. Values 1 to 12 are passed from onCreate.
		 */
		private int mWhat;

		public NewsListener(int what) {
			mWhat = what;
		}

		@Override
		public List<VisionInfo> excute() throws AppException {
			// Runs in the background through mApplication.async. Any AppException thrown here is
			// handed to onComplete.
			return mApplication.getVisionPicList(mWhat);
		}

		@Override
		public void onComplete(List<VisionInfo> t, AppException e) {
			Message msg = handler.obtainMessage();
			// Same rule as the focus listener. A list goes out under this section's code, and a
			// missing list sends the exception under -1, so one failed section shows a toast while
			// the others still fill.
			msg.obj = t != null ? t : e;
			msg.what = t == null ? -1 : mWhat;
			handler.sendMessage(msg);
		}
	}

}
