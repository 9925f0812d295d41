/*
 * A two-child slide-out container: index 0 is the menu behind, index 1 is the page in front, and
 * both are laid out full size, with the page moved only through translationX. open() and
 * close(page) set mScreenState at once and animate the page; when a close finishes, the end action
 * hides the menu. In onInterceptTouchEvent the layout takes a horizontal drag in the allowed
 * direction, or a down on the exposed page strip. onTouchEvent then follows the finger within [0,
 * openLeft()] and, on release, snaps open or shut at the halfway point. The menu must be added
 * before any page, because open() and slideTo read index 1 directly.
 */
package cn.tb.gov.xf.app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单容器：第 0 个子 View 是菜单（在后面），第 1 个是当前页面（在前面）。
 * 打开时页面向右滑开，露出菜单；页面左边留一条可点的边，点它或向左拖就关上。
 * mScreenState 在 open()/close() 调用时立即改变，动画只改页面的 translationX。
 */
public class FlipperLayout extends ViewGroup {

    /** 打开后页面仍露出的宽度（dp） */
    private static final int PEEK_DP = 60;
    /**
     * Slide duration in milliseconds, passed to ViewPropertyAnimator.setDuration.
     */
    private static final int DURATION = 250;

    /** 0 = 页面在前、菜单关闭；1 = 菜单打开 */
    private int mScreenState = 0;
    private boolean mOpenable = true;
    /**
     * True from the moment startDrag accepts a gesture until the gesture ends; it decides whether
     * ACTION_UP snaps the page.
     */
    private boolean mDragging;
    /**
     * mStartLeft is the page's translation when the drag began, so a drag picks up from a
     * half-open or open page instead of jumping.
     */
    private float mDownX, mDownY, mStartLeft;
    private final int mTouchSlop;

    public FlipperLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnOpenListener {
        void open();
    }

    public int getScreenState() {
        return mScreenState;
    }

    /** 是否允许横向拖动打开菜单 */
    public void setOpenable(boolean openable) {
        mOpenable = openable;
    }

    /** 页面向右滑开，露出菜单 */
    public void open() {
        // The state flips before the animation runs, so getScreenState reports 1 while the page is
        // still sliding.
        mScreenState = 1;
        // The menu may have been hidden by an earlier close, so it is shown before the page moves
        // away from it.
        getChildAt(0).setVisibility(VISIBLE);
        slideTo(openLeft());
    }

    /** 把 page 放到前面作为当前页面（替换原来的），并关上菜单 */
    public void close(View page) {
        View old = getChildAt(1);
        // When the same page is passed, as the touch code does, only the slide to 0 happens and no
        // views are swapped.
        if (old != page) {
            // The new page inherits the old page's offset so the close animates from where the old
            // page was. For example, if the menu is open at 900px, the new page is added at 900
            // and slides to 0.
            float left = old == null ? 0 : old.getTranslationX();
            if (old != null) {
                // The old page's running slide is stopped before its offset is reset and it is
                // removed.
                old.animate().cancel();
                old.setTranslationX(0);
                removeView(old);
            }
            page.setTranslationX(left);
            // Inserting at index 1 keeps the page after the menu in drawing order, so it covers
            // the menu.
            addView(page, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mScreenState = 0;
        slideTo(0);
    }

    private int openLeft() {
        // Before the first layout getWidth() is 0, so the screen width is used instead. For
        // example, at 1080px wide and density 3 the result is 1080 - 180 = 900.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width - (int) (PEEK_DP * getResources().getDisplayMetrics().density);
    }

    private void slideTo(int left) {
        // The end action checks the current state rather than the state at start, so an open()
        // issued mid-slide keeps the menu visible.
        getChildAt(1).animate().translationX(left).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // 关上后隐藏菜单，免得页面空白处的点击落到后面的菜单上（被打断的动画也会走到这里）
                if (mScreenState == 0 && getChildAt(1).getTranslationX() == 0) {
                    getChildAt(0).setVisibility(INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A menu added while closed starts invisible, matching what the close end action would
        // leave.
        if (child == getChildAt(0) && mScreenState == 0) {
            child.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec size for EXACTLY and AT_MOST, and 0 for
        // UNSPECIFIED; both children are then forced to exactly that size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
        // The translation is in absolute pixels, so after a size change while open the page is
        // re-placed at the new openLeft().
        if (changed && mScreenState == 1) {
            getChildAt(1).setTranslationX(openLeft());
        }
    }

    /** 开始拖动的条件：关闭时向右拖（且允许打开），打开时向左拖 */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // Example with a slop of 8: while closed and openable, dx = +20 with dy = 5 starts a drag,
        // but dx = -20 does not; while open only leftward drags count.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                && (mScreenState == 0 ? mOpenable && dx > 0 : dx < 0)) {
            mDragging = true;
            mStartLeft = getChildAt(1).getTranslationX();
            // The slide is cancelled so it does not fight the finger, and the menu is made visible
            // because it may still be hidden after a close.
            getChildAt(1).animate().cancel();
            getChildAt(0).setVisibility(VISIBLE);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            // 菜单打开时，露出的页面边只用来关菜单，不交给页面
            return mScreenState == 1 && mDownX >= getChildAt(1).getTranslationX();
        case MotionEvent.ACTION_MOVE:
            return startDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mDragging || startDrag(ev)) {
                // Example: with openLeft 900, a start of 900 and a finger moved 300px left, the
                // page sits at 600. The clamp keeps it between fully closed and the peek position.
                float left = Math.max(0, Math.min(openLeft(), mStartLeft + ev.getX() - mDownX));
                getChildAt(1).setTranslationX(left);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                // Release past half the open distance opens: 600 > 450 opens; 300 would close.
                if (getChildAt(1).getTranslationX() > openLeft() / 2) {
                    open();
                } else {
                    // The current front page is passed back, so close only slides it to 0 without
                    // swapping views.
                    close(getChildAt(1));
                }
            } else if (mScreenState == 1 && ev.getActionMasked() == MotionEvent.ACTION_UP
                    && mDownX >= getChildAt(1).getTranslationX()) {
                // 点露出的页面边
                close(getChildAt(1));
            }
            mDragging = false;
            return true;
        }
        // Every other action is consumed so the gesture keeps arriving here.
        return true;
    }
}
