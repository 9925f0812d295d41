/*
 * Backs a ViewPager with a fixed list of pages that already exist. instantiateItem attaches the
 * list's view at that position and returns the view itself as the page key, so isViewFromObject is
 * a plain identity check and destroyItem only detaches it. The list is held, not copied, so later
 * changes to it need notifyDataSetChanged.
 */
package cn.tb.gov.xf.app.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 适配器：每页就是列表中的一个 View（不复制、不重建）
 */
public class MyPagerAdapter extends PagerAdapter {

    private List<? extends View> mViews;

    public MyPagerAdapter(List<? extends View> views) {
        mViews = views;
    }

    /** News 传入 0；调用方看不出这个参数的含义，这里不使用它 */
    public MyPagerAdapter(List<? extends View> views, int unused) {
        this(views);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
