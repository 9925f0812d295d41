/*
 * Wires the five bottom-bar buttons found inside a given view. Back-to-top gets the caller's
 * listener. News and life switch the desktop's shown section and close any non-desktop activity on
 * top. Video and pictures open their own screens. The constructor stores the container before
 * init(), because every lookup goes through findViewById on that container.
 */
package cn.tb.gov.xf.app.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.tb.gov.xf.app.AppManager;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.PictureDisplay;
import cn.tb.gov.xf.app.ui.VideoList;

public class BottomView {
	private TextView mBackToTopView, mNewsView, mLifeView, mVideoView, mImageView;
	private View mDisplyView;
	private DesktopActivity activity;
	private View.OnClickListener clickListener;

	public BottomView(DesktopActivity activity, View v, View.OnClickListener clickListener) {
		this.mDisplyView = v;
		this.activity = activity;
		this.clickListener = clickListener;
		init();
	}

	private void init() {
		mBackToTopView = (TextView) findViewById(R.id.back_to_top);
		mNewsView = (TextView) findViewById(R.id.bottom_news);
		mLifeView = (TextView) findViewById(R.id.bottom_life);
		mVideoView = (TextView) findViewById(R.id.bottom_video);
		mImageView = (TextView) findViewById(R.id.bottom_pic);
		// Back-to-top behaviour belongs to the caller; this class only attaches the listener
		// passed in.
		mBackToTopView.setOnClickListener(clickListener);
		mNewsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The assignments inside the call set the shared Desktop selection (group 0, child
				// 1) before onChangeView receives those same values. The adapter refresh then
				// redraws with the new selection.
				activity.onChangeView(Desktop.groupID = 0, Desktop.childID = 1);
				Desktop.mAdapter.notifyDataSetChanged();
				// When the bar sits on another screen, finishing that top activity brings the
				// already-updated desktop back into view.
				if (AppManager.getAppManager().currentActivity() instanceof DesktopActivity == false)
					AppManager.getAppManager().currentActivity().finish();
			}
		});

		mLifeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onChangeView(Desktop.groupID = 0, Desktop.childID = 2);
				Desktop.mAdapter.notifyDataSetChanged();
				if (AppManager.getAppManager().currentActivity() instanceof DesktopActivity == false)
					AppManager.getAppManager().currentActivity().finish();
			}
		});
		
		mVideoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context is
				// not an Activity.
				v.getContext().startActivity(new Intent(v.getContext(), VideoList.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(v.getContext(), PictureDisplay.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	public View findViewById(int id) {
		return mDisplyView.findViewById(id);
	}
}
