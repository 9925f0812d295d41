/*
 * Shows two forum panels in a ViewPager and plays a two-stage 3D flip on a separate container
 * whenever the selected page changes. init() inflates both pages, hands them to the pager adapter,
 * and only then installs the page listener. A page change calls applyRotation, whose first half
 * turns the container edge-on. DisplayNextView then posts SwapViews, which toggles the container's
 * two children and rotates the rest of the way.
 */
package cn.tb.gov.xf.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.R;
import cn.tb.gov.xf.app.adapter.MyPagerAdapter;
import cn.tb.gov.xf.app.entity.ForumInfo;
import cn.tb.gov.xf.app.ui.ForumList;
import cn.tb.gov.xf.app.view.base.BaseView;
import cn.tb.gov.xf.app.widget.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

public class Forum extends BaseView {

	private ViewGroup mContainer, mContainer1, mContainer2;

	private ViewPager mViewPagerView;
	private View mFristView, mSecondView;
	private MyPagerAdapter mPageAdapter;
	private int mCurrentpage = 0;

	public Forum(BaseApplication baseApplication, Context context, Activity activity) {
		super(baseApplication, context, activity);
		setContentView(LayoutInflater.from(context).inflate(R.layout.forum, null));
		initTopListener();
	}

	@Override
	public boolean isDataEmpty() {
		// Reports empty until init() has run initView, since the pager is only looked up there.
		return mViewPagerView == null;
	}

	private void initData() {

	}

	private void initView() {
		mViewPagerView = (ViewPager) findViewById(R.id.vPager);
		List<View> date = new ArrayList<View>();
		mFristView = LayoutInflater.from(mContext).inflate(R.layout.forum_frist, null);
		date.add(mFristView);
		mSecondView = LayoutInflater.from(mContext).inflate(R.layout.forum_second, null);
		date.add(mSecondView);
		mPageAdapter = new MyPagerAdapter(date);
		mViewPagerView.setAdapter(mPageAdapter);
		mContainer = (ViewGroup) findViewById(R.id.viewContainer);
		// Both page layouts use the same id, so each lookup is scoped to its own inflated page.
		mContainer1 = (ViewGroup) mFristView.findViewById(R.id.forum_container);
		mContainer2 = (ViewGroup) mSecondView.findViewById(R.id.forum_container);
	}

	private void setListener() {
		mViewPagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The guard skips the flip when the same page is reported again. Moving from page
				// 0 to 1 starts at 0 degrees with position 1; moving back starts at 180 with
				// position -1; both stop at 90.
				if (mCurrentpage != position) {
					if (position == 1)
						applyRotation(1, 0, 90);
					else
						applyRotation(-1, 180, 90);
				}
				mCurrentpage = position;
			}
		});
	}

	/**
	 * 设置论坛2个界面的控件点击监听和数据更新
	 * @param oContainer
	 * @param baseZones
	 */
	private void initForumListenerAndData(ViewGroup oContainer, List<ForumInfo.ForumSquare> baseZones) {
		// Cells are read row by row and mapped to list index row*2+column, so each row is expected
		// to hold two cells and the list must have an entry for every cell. For example, row 1,
		// cell 1 reads index 3. A null entry leaves that cell's texts unchanged.
		for (int oChildIndex = 0; oChildIndex < oContainer.getChildCount(); oChildIndex++) {
			View oChildView = oContainer.getChildAt(oChildIndex);
			if (oChildView instanceof ViewGroup) {
				ViewGroup oTemp = (ViewGroup) oChildView;
				for (int i = 0; i < oTemp.getChildCount(); i++) {
					final View t = oTemp.getChildAt(i);
					t.setOnClickListener(onClick);
					TextView today = (TextView) t.findViewById(R.id.forum_today);
					TextView thread = (TextView) t.findViewById(R.id.forum_thread);
					TextView theme = (TextView) t.findViewById(R.id.forum_theme);
					
					int id = oChildIndex * 2 + i;
					if (baseZones.get(id) != null) {
						if (today != null)
							today.setText(new StringBuilder(String.valueOf(baseZones.get(id).today)).toString());
						if (thread != null)
							thread.setText(new StringBuilder(String.valueOf(baseZones.get(id).thread)).toString());
						if (theme != null)
							theme.setText(new StringBuilder(String.valueOf(baseZones.get(id).theme)).toString());
					}
				}
			}
		}
	}

	/**
	 * 论坛板块的点击监听
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View view) {
			// Every panel opens the same list screen; the clicked view is not used.
			mActivity.startActivity(new Intent(mActivity,ForumList.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	};

	@Override
	public void init() {
		initView();
		// Order matters: setListener dereferences the pager that initView assigns.
		setListener();
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 * @param position  The position of the new item.
	 * @param start     The start angle at which the rotation must begin
	 * @param end       The end angle of the rotation
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		// Both halves take the pivot from the container's current size; before layout that size is
		// 0, which puts the pivot at the top-left corner.
		final float centerY = mContainer.getHeight() / 2.0f;
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		// Fill-after keeps the container at the end angle, so it stays edge-on until SwapViews
		// starts the second animation.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation.
	 * It then posts a new action that effectively swaps the views when the container
	 * is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting defers the swap to the container's message queue instead of changing
			// children inside the animation callback.
			mContainer.post(new SwapViews(mPosition));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			// Non-negative positions show child 1 and turn 90→180, completing 0→180. A position of
			// -1 shows child 0 and turns 90→0, completing 180→0. The container therefore needs at
			// least two children.
			if (mPosition > -1) {
				mContainer.getChildAt(0).setVisibility(View.GONE);
				mContainer.getChildAt(1).setVisibility(View.VISIBLE);
				rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f, false);
			} else {
				mContainer.getChildAt(1).setVisibility(View.GONE);
				mContainer.getChildAt(0).setVisibility(View.VISIBLE);
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
			}
			// Each half lasts 500 ms, so a full flip takes one second. Accelerating then
			// decelerating makes it fastest when edge-on.
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer.startAnimation(rotation);
		}
	}
}
