/*
 * A paged container: child i is laid out at i times the width, and paging moves the view's own
 * scrollX. snapToScreen animates scrollX with an ObjectAnimator, records mCurScreen and tells the
 * listener at once, before the animation finishes. A gesture is intercepted after a horizontal
 * drag starts, or on a down that interrupts a running snap. onTouchEvent records velocity, follows
 * the finger within the content width, and on release picks a target from the fling speed or the
 * nearest screen. onSizeChanged keeps the current screen aligned when the width changes.
 */
package cn.tb.gov.xf.app.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 横向分屏容器：每个子 View 占满一屏，左右拖动翻屏，停在某屏时通知 OnViewChangeListener。
 * 自己开始横向拖动后，不让父容器（FlipperLayout）再截走这次触摸。
 */
public class InScrollLayout extends ViewGroup {

    public interface OnViewChangeListener {
        void OnViewChange(int whichScreen);
    }

    /** 超过这个速度（像素/秒）的甩动直接翻到相邻一屏 */
    private static final int SNAP_VELOCITY = 600;

    private ObjectAnimator mAnimator;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    /**
     * The target of the last snap, updated as soon as a snap starts.
     */
    private int mCurScreen;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    private OnViewChangeListener mListener;

    public InScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mListener = listener;
    }

    /** 滑到第 whichScreen 屏（越界时取最近的一屏） */
    public void snapToScreen(int whichScreen) {
        // Example: with 3 children, 5 becomes 2 and -1 becomes 0; with no children the upper bound
        // is -1 and the result is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        stopScroll();
        // The "scrollX" property is driven through the view's setScrollX setter each frame.
        mAnimator = ObjectAnimator.ofInt(this, "scrollX", whichScreen * getWidth());
        // Duration is half the pixel distance plus 100 ms. For example, going from 0 to screen 1
        // at width 1080 takes 540 + 100 = 640 ms, and a snap to where the view already is takes
        // 100 ms.
        mAnimator.setDuration(Math.abs(whichScreen * getWidth() - getScrollX()) / 2 + 100).start();
        // The listener fires even when whichScreen equals the current screen, as after a short
        // drag that settles back.
        mCurScreen = whichScreen;
        if (mListener != null) {
            mListener.OnViewChange(whichScreen);
        }
    }

    /** 停下正在进行的翻屏，返回它是否还在进行 */
    private boolean stopScroll() {
        // Whether the animation was running is read before cancel, since the answer is what tells
        // a down that interrupted a snap.
        boolean running = mAnimator != null && mAnimator.isRunning();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        return running;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewGroup's inherited onMeasure sizes this view from the specs; every child is then
        // forced to exactly that full size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Example: at width 1080, child 2 spans 2160 to 3240; only scrollX decides which child
            // is visible.
            getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without this, a width change would leave scrollX at a multiple of the old width, showing
        // parts of two screens.
        scrollTo(mCurScreen * w, 0);
    }

    /** 横向移动超过 touchSlop 且比纵向多时开始拖动 */
    private void startDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mLastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            // 还在滚动时按下，直接接过这次拖动
            mDragging = stopScroll();
            break;
        case MotionEvent.ACTION_MOVE:
            startDrag(ev);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragging = false;
            break;
        }
        // After this returns true, the rest of the gesture goes to onTouchEvent and children get
        // ACTION_CANCEL.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created lazily on the first event and recycled on up or cancel, so each
        // gesture starts with a fresh history.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Covers a down that no child handled; a running snap is stopped so the finger
            // controls scrollX.
            stopScroll();
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            startDrag(ev);
            if (!mDragging) {
                break;
            }
            // Example: 3 screens at 1080px give max = 2160, so a drag cannot move past the first
            // or last screen.
            int max = Math.max(0, (getChildCount() - 1) * getWidth());
            int x = Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - ev.getX())));
            scrollTo(x, 0);
            mLastX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Units of 1000 give velocity in pixels per second, the same unit as SNAP_VELOCITY.
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocity = mVelocityTracker.getXVelocity();
            // Rounds scrollX to the nearest page. For example, scrollX 700 at width 1080 gives
            // (700 + 540) / 1080 = 1. With zero width the current screen is kept.
            int nearest = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : mCurScreen;
            // A positive velocity is a rightward fling, which goes back one screen. The nearest >=
            // mCurScreen check stops a fling from skipping past a screen the drag already reached;
            // in that case the nearest screen is used.
            if (velocity > SNAP_VELOCITY && mCurScreen > 0 && nearest >= mCurScreen) {
                snapToScreen(mCurScreen - 1);
            } else if (velocity < -SNAP_VELOCITY && nearest <= mCurScreen) {
                // There is no upper check here; snapToScreen clamps mCurScreen + 1 to the last
                // child.
                snapToScreen(mCurScreen + 1);
            } else {
                snapToScreen(nearest);
            }
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            mDragging = false;
            break;
        }
        return true;
    }
}
