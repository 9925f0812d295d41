/*
 * Checks for a newer app version and offers to download it. checkAppUpdate fetches the version
 * info on a background thread and posts the result to the main thread. There showResult compares
 * the fetched version code with the installed one and shows a dialog or a toast. One shared
 * instance is created on first use.
 */
package cn.tb.gov.xf.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.entity.Update;
import cn.tb.gov.xf.app.net.ApiClient;

/**
 * 检查软件版本更新
 */
public class UpdateManager {

    private static UpdateManager mUpdateManager;

    public static UpdateManager getUpdateManager() {
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager();
        }
        return mUpdateManager;
    }

    /**
     * 在后台取更新信息, 有新版本时提示下载
     *
     * @param isShowMsg 已是最新版本或取不到更新信息时也提示
     */
    public void checkAppUpdate(final Context context, final boolean isShowMsg) {
        // Bound to the main looper, so the dialogs and toasts in showResult run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                Update update = null;
                try {
                    update = new ApiClient().checkVersion();
                } catch (AppException e) {
                }
                // A failed fetch leaves update null, which showResult treats as no information.
                final Update result = update;
                handler.post(new Runnable() {
                    public void run() {
                        showResult(context, result, isShowMsg);
                    }
                });
            }
        }.start();
    }

    private void showResult(final Context context, final Update update, boolean isShowMsg) {
        if (update == null) {
            if (isShowMsg) {
                Toast.makeText(context, "无法获取版本更新信息", Toast.LENGTH_SHORT).show();
            }
        } else if (update.getVersionCode() > getCurrentVersionCode(context)) {
            // Only a strictly higher code offers the update; an equal or lower one falls through
            // to the up-to-date toast.
            new AlertDialog.Builder(context)
                    .setTitle("软件版本更新")
                    .setMessage(update.getUpdateLog())
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = update.getDownloadUrl();
                            // The file name is the URL's last segment, so ".../app-2.apk" gives
                            // "app-2.apk"; a URL with no '/' uses the whole string.
                            ApkHelper.downLoadApkfile(context, url, "正在下载更新",
                                    url.substring(url.lastIndexOf('/') + 1));
                        }
                    })
                    .setNegativeButton("以后再说", null).show();
        } else if (isShowMsg) {
            Toast.makeText(context, "您当前已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any server version above 0 looks newer.
            return 0;
        }
    }
}
