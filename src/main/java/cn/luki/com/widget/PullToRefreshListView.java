/*
 * A ListView with a pull-down header row at position 0 and a "load more" footer row, both
 * reporting to one OnRefreshListener. Touch events move the header by changing its top padding and
 * step it through DONE, PULL, RELEASE and REFRESHING. Lifting the finger in RELEASE calls
 * onRefresh, and the header stays open until onRefreshComplete. Footer loads come from a click or
 * from scrolling that stops on the last row, and all go through load(). There, mLoading and
 * mLoadEnd allow one load at a time and none after onLoadEnd, so the owner must call the
 * completion methods to reset them.
 */
package cn.luki.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带一个头行（位置 0，下拉刷新）和一个脚行（加载更多）的 ListView。
 * 在顶部下拉超过头行高度再松手 → onRefresh；滚动停在末尾或点脚行 → onLoad；
 * onLoadEnd() 之后不再调用 onLoad，直到下一次 onRefreshComplete。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshListView view);

        void onLoad(PullToRefreshListView view);
    }

    /**
     * Header states. Only REFRESHING stops touch tracking and blocks footer loads.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private final LinearLayout mHeader;
    private final TextView mHeaderText, mHeaderTime, mFooter;
    /**
     * Measured once, while the time line holds a space, so the height covers both text lines even
     * after a time is shown later.
     */
    private final int mHeaderHeight;
    private int mState = DONE;
    private boolean mLoading, mLoadEnd;
    /**
     * The Y where the current pull began, or -1 while the gesture has not reached the top of the
     * list.
     */
    private float mStartY = -1;
    private OnRefreshListener mListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp converted to pixels, e.g. 20 at density 2.0. Used as the top and bottom padding of
        // both the header and the footer.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeader.addView(mHeaderText);
        mHeader.addView(mHeaderTime);
        mHeader.setPadding(0, pad, 0, pad);
        // 头行先按两行文字量好高度，再藏到顶部之上
        mHeaderTime.setText(" ");
        // UNSPECIFIED on both axes lets the header report its natural height before it is attached
        // to the list.
        mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeader.getMeasuredHeight();
        mHeaderTime.setText("");
        // A top padding of minus the full height pushes all of the header's content out of view,
        // so it is hidden but still in the list.
        showHeader(DONE, -mHeaderHeight);
        // Added as not selectable, so tapping it never counts as an item click.
        addHeaderView(mHeader, null, false);

        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, pad, 0, pad);
        mFooter.setText("加载更多");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 下拉刷新结束，收起头行 */
    public void onRefreshComplete() {
        // Clears both load flags as well, so a load still marked as running or an end reached
        // earlier no longer blocks the footer.
        showHeader(DONE, -mHeaderHeight);
        mLoading = false;
        mLoadEnd = false;
        mFooter.setText("加载更多");
    }

    /** 同上，并在头行里记下 lastUpdated（如“上次更新于:…”） */
    public void onRefreshComplete(String lastUpdated) {
        // Set before the reset so that showHeader sees non-empty text and shows the time line.
        mHeaderTime.setText(lastUpdated);
        onRefreshComplete();
    }

    /** 加载更多结束，还可以再加载 */
    public void onLoadComplete() {
        mLoading = false;
        mFooter.setText("加载更多");
    }

    /** 没有更多了：脚行显示提示，不再调用 onLoad */
    public void onLoadEnd() {
        mLoading = false;
        mLoadEnd = true;
        mFooter.setText("没有更多了");
    }

    private void load() {
        // Refused while a refresh is running, while a load is in flight, and after onLoadEnd.
        if (mListener != null && !mLoading && !mLoadEnd && mState != REFRESHING) {
            // Set before the listener is called, so a second trigger during the callback is
            // ignored.
            mLoading = true;
            mFooter.setText("正在加载...");
            mListener.onLoad(this);
        }
    }

    private void showHeader(int state, int paddingTop) {
        mState = state;
        // Only the top padding changes; the bottom padding set in the constructor is kept.
        mHeader.setPadding(0, paddingTop, 0, mHeader.getPaddingBottom());
        mHeaderText.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE ? "松开刷新" : "下拉刷新");
        // The time line stays hidden while its text is empty, e.g. before the first
        // onRefreshComplete(String).
        mHeaderTime.setVisibility(mHeaderTime.getText().length() > 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState != REFRESHING) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press made while row 0 (the header) is on screen can start a pull.
                mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Lets a gesture that began lower down start a pull once the list scrolls back to
                // the top.
                if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                    mStartY = ev.getY();
                }
                if (mStartY >= 0) {
                    // 头行随手指下移一半的距离
                    int pull = (int) ((ev.getY() - mStartY) / 2);
                    if (pull > 0) {
                        // Example: a header 80 high and a finger moved 200 give pull 100, which is
                        // over 80, so the state is RELEASE with top padding 20 and the header is
                        // fully shown.
                        showHeader(pull > mHeaderHeight ? RELEASE : PULL, pull - mHeaderHeight);
                    } else if (mState != DONE) {
                        showHeader(DONE, -mHeaderHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                // CANCEL only collapses the header; only a real lift in RELEASE starts a refresh.
                if (mState == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    showHeader(REFRESHING, 0);
                    // Clears the end-of-list mark, so footer loads can resume once the refresh
                    // ends.
                    mLoadEnd = false;
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (mState != DONE) {
                    showHeader(DONE, -mHeaderHeight);
                }
                break;
            }
        }
        // Always passed on to ListView, so normal scrolling goes on next to the pull tracking.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so the last position is the footer. This
        // fires when scrolling stops with the footer on screen.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            load();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
