/*
 * Keeps one process-wide stack of live activities, pushed and removed by BaseActivity's lifecycle
 * callbacks, so the most recently created one can be found.
 */
package cn.tb.gov.xf.app;

import java.util.Stack;

import android.app.Activity;

/**
 * 应用程序 Activity 管理：BaseActivity 创建时入栈，销毁时出栈
 */
public class AppManager {

    /**
     * Static, so it keeps a reference to each activity until removeActivity is called.
     */
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry wherever it is, not only at the top.
        activityStack.remove(activity);
    }

    /** 当前（最后压入）的 Activity */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
