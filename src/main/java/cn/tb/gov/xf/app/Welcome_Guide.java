/*
 * Shows a swipeable guide: onCreate builds one image page and one dot indicator per entry of a
 * resource-id array, hands the pages to a ViewPager through GuidePageAdapter, and keeps the dots
 * in step with the selected page. When the user starts dragging while already on the last page,
 * the next scroll callback opens DesktopActivity and finishes this activity, so swiping past the
 * end leaves the guide. mPageViewList and mImageViewArray are filled once in onCreate and then
 * read by both the adapter and the page-change listener, and index i in one matches index i in the
 * other.
 */
package cn.tb.gov.xf.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.tb.gov.xf.app.ui.DesktopActivity;

import java.util.ArrayList;
import java.util.List;

public class Welcome_Guide extends Activity {
	private ViewPager mViewPager;// 定义ViewPager对象
	private ViewGroup mGroup;// 定义ViewGroup对象
	private ViewGroup mViewGroup;// 定义Viewgroup

	/**
	 * Pages in pager order; adapter position i always shows mPageViewList.get(i).
	 */
	private List<View> mPageViewList;// 定义页面列表
	private ImageView[] mImageViewArray; // 定义小圆点图片数组

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = getLayoutInflater();

		mViewGroup = (ViewGroup) mInflater.inflate(R.layout.main, null);
		setContentView(mViewGroup);// 载入引导页

		mGroup = (ViewGroup) mViewGroup.findViewById(R.id.viewGroup);
		mViewPager = (ViewPager) mViewGroup.findViewById(R.id.guidePages);

		// The length of this array sets both the number of pages and the number of indicator dots.
		int mResId[] = new int[]{};
		mImageViewArray = new ImageView[mResId.length];
		mPageViewList = new ArrayList<View>();

		for (int i = 0; i < mResId.length; i++) {

			// The cast holds only while the root of splash_screen is an ImageView.
			View mView = mInflater.inflate(R.layout.splash_screen, null);
			ImageView mImageView = (ImageView) mView;
			mImageView.setImageResource(mResId[i]);
			mPageViewList.add(mView);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			mImageViewArray[i] = imageView;

			// The first dot starts focused because the ViewPager opens on page 0.
			if (i == 0) {
				mImageViewArray[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mImageViewArray[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mGroup.addView(mImageViewArray[i]);
		}

		mViewPager.setAdapter(new GuidePageAdapter());// 为ViewPager设置适配器

		// isGoToNext carries state from onPageScrollStateChanged to onPageScrolled: it is set only
		// while a drag begins on the last page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public boolean isReturn = false;
			public boolean isGoToNext = false;
			public int count = 0;

			/**
			 * 滚动状态改变时调用
			 */
			public void onPageScrollStateChanged(int state) {
				// 在最后一页上继续拖动才进入桌面
				isGoToNext = state == ViewPager.SCROLL_STATE_DRAGGING
						&& mViewPager.getCurrentItem() >= mImageViewArray.length - 1;
			}

			/**
			 * 页面滚动时调用
			 */
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				Log.w("", "   " + position + "   " + positionOffset + "   " + positionOffsetPixels);

				// Example: with 3 pages the last index is 2; dragging on page 2 sets the flag, and
				// the next onPageScrolled with position 2 starts the desktop. Clearing the flag
				// first stops later scroll callbacks from starting it a second time.
				if (isGoToNext && position >= mImageViewArray.length - 1) {
					isGoToNext = false;
					startActivity(new Intent(Welcome_Guide.this,
							DesktopActivity.class));
					Welcome_Guide.this.finish();
				}
			}

			/**
			 * 页面跳转时调用
			 */
			public void onPageSelected(int position) {

				// 改变所有导航的背景图片为：未选中
				for (int i = 0; i < mImageViewArray.length; i++) {

					// 把当前页面的标志图片设置为选中
					mImageViewArray[position].setBackgroundResource(R.drawable.page_indicator_focused);

					// 把其它页面的标志图片设为未选中
					if (position != i) {
						// Every dot except the selected one is reset to unfocused, so exactly one
						// dot shows focus after each page change.
						mImageViewArray[i].setBackgroundResource(R.drawable.page_indicator);
					}
				}
			}

		});
	}

	class GuidePageAdapter extends PagerAdapter {
		// 返回View的数目
		public int getCount() {
			return mPageViewList.size();
		}

		// 判断是否由对象生成界面
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViewList.get(position));
		}

		/**
		 * Pages are built ahead of time and reused: instantiateItem only attaches the stored view
		 * and destroyItem only detaches it, so nothing is inflated while paging.
		 */
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mPageViewList.get(position));
			return mPageViewList.get(position);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {

		}

		public void finishUpdate(View arg0) {

		}
	}
}
