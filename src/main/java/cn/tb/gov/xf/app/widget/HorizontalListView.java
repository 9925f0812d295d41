/*
 * A horizontal AdapterView that creates one View per adapter item when setAdapter is called, with
 * no recycling and no data observer. Adapter changes made later are not shown until setAdapter is
 * called again. onMeasure gives children an unbounded width, onLayout lines them up left to right
 * and derives mMaxScroll, and touch drags move scrollX within [0, mMaxScroll]. Selection is not
 * supported: getSelectedView returns null and setSelection does nothing.
 */
package cn.tb.gov.xf.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的 AdapterView：setAdapter 时为每一项建一个 View，从左到右摆放，左右拖动查看。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    /**
     * Largest allowed scrollX, recomputed on every layout.
     */
    private int mMaxScroll;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        removeAllViewsInLayout();
        // A null adapter leaves the view empty; the loop condition guards every call to getCount.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // preventRequestLayout is true so adding many children does not request a layout each
            // time; one requestLayout follows the loop.
            addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        // A new adapter always starts scrolled to the first item.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Width is measured against an unspecified spec so WRAP_CONTENT items take their
            // natural width; height uses the view's own spec minus vertical padding.
            child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Height resolves to the tallest child plus padding, limited by the parent's spec; width
        // takes what the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Example: children of 600px total width with 10px left and right padding give left = 610,
        // and in a 400px view mMaxScroll = 610 + 10 - 400 = 220. Content narrower than the view
        // gives 0.
        mMaxScroll = Math.max(0, left + getPaddingRight() - (r - l));
        // If the content shrank, the current scroll is pulled back inside the new range.
        scrollTo(Math.min(getScrollX(), mMaxScroll), 0);
    }

    /** 横向移动超过 touchSlop 且比纵向多时开始拖动，并不让父容器（如 ScrollView）截走 */
    private boolean startDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mLastX = ev.getX();
            // Once dragging, the parent is asked not to intercept, so a vertical scroller around
            // this view cannot take the gesture away.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        }
        // A down is never intercepted, so taps still reach the item views; interception starts
        // only once a move qualifies as a drag.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (startDrag(ev)) {
                // Moving the finger left raises scrollX. For example, mLastX 300 and x 280 add 20,
                // clamped to [0, mMaxScroll].
                scrollTo(Math.max(0, Math.min(mMaxScroll, getScrollX() + (int) (mLastX - ev.getX()))), 0);
                mLastX = ev.getX();
            }
            break;
        }
        // Always true, so the rest of the gesture is delivered here even when no child handled the
        // down.
        return true;
    }
}
