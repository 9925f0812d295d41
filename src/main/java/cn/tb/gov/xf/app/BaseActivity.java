/*
 * Base for all screens. On create it stores the application and itself and registers with
 * AppManager; on destroy it unregisters. It also owns one static progress dialog that any thread
 * can show or dismiss. Both are done by posts to the main looper, so they run in the order they
 * were called.
 */
package cn.tb.gov.xf.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 所有界面的基类：保存全局对象，登记到 AppManager，提供提示与共用的加载框
 */
public class BaseActivity extends Activity {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only read and written inside main-thread runnables.
     */
    private static ProgressDialog progressDialog;

    protected BaseApplication mApplication;
    protected Activity mActivity;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (BaseApplication) getApplication();
        mActivity = this;
        mContext = this;
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** 显示共用的加载框；可在任意线程调用，已显示时不再重复 */
    public static void showProgressDialog(final Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Showing again while the dialog is visible does nothing, so a single dismiss
                // closes it.
                if (progressDialog != null && progressDialog.isShowing())
                    return;
                try {
                    // Indeterminate and cancelable, so the back key can close it.
                    progressDialog = ProgressDialog.show(context, null, "正在加载，请稍候...", true, true);
                } catch (RuntimeException e) {
                    // 界面已关闭时无法显示
                    progressDialog = null;
                }
            }
        });
    }

    /** 关闭共用的加载框；可在任意线程调用 */
    public static void dismissProgressDialog(Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Cleared even when the dialog was not showing, so the next show builds a fresh
                // one.
                progressDialog = null;
            }
        });
    }
}
