/*
 * Singleton that manages APK downloads keyed by URL. downloadApk ignores a URL that is already
 * downloading, checks the network and asks for confirmation when not on Wi-Fi. startDownload then
 * prepares the target file, posts an ongoing progress notification and starts an ApkDownLoadTask
 * with this helper as its callback. When the task reports back, processDownloadState either
 * cancels the notification and opens the package installer on the file, or posts a failure
 * notification under the same id. In both cases it removes the URL, so that URL can be downloaded
 * again. The application context serves system services, toasts and the installer, while the
 * latest caller's context is held weakly for the confirmation dialog.
 */
package cn.tb.gov.xf.app.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.tb.gov.xf.app.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ApkDownloadHelper implements OnApkDownload {

    private static ApkDownloadHelper mDownloadHelper;
    /**
     * Active downloads by URL: an entry is added when a task starts and removed in
     * processDownloadState.
     */
    private HashMap<String, ApkDownload> mDownloadMap;
    private NotificationManager mNotifiManager;
    private Context mContext;
    /**
     * Context from the most recent getInstance call, used only to build the mobile-network dialog,
     * which needs an activity window.
     */
    private WeakReference<Context> mAsker;
    private static final String APK_DOWNLOAD_CODE = "APK_DOWNLOAD_CODE";
    /**
     * Directory for downloaded APKs, chosen once by initFile in the constructor.
     */
    private String rootFile = "";

    private ApkDownloadHelper(Context context) {
        mContext = context;
        mNotifiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mDownloadMap = new HashMap<String, ApkDownload>();
        initFile();
    }

    /**
     * The first call creates the instance from the application context, so the singleton never
     * holds an activity strongly; every call refreshes mAsker.
     */
    public static ApkDownloadHelper getInstance(Context context) {
        if (mDownloadHelper == null) {
            mDownloadHelper = new ApkDownloadHelper(context.getApplicationContext());
        }
        mDownloadHelper.mAsker = new WeakReference<Context>(context);
        return mDownloadHelper;
    }

    public void downloadApk(final String downloadUrl, final String apkName) {
        // A second request for a URL already in the map is silently ignored until that download
        // ends.
        if (mDownloadMap.get(downloadUrl) == null) {
            if (isNetworkValuable()) {
                if (checkIsWifi()) {
                    startDownload(downloadUrl, apkName);
                } else {
                    new AlertDialog.Builder(mAsker.get())
                            .setTitle("下载提示")
                            .setMessage("检测到当前网络为移动网络，是否继续下载?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("继续",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            startDownload(downloadUrl, apkName);
                                        }
                                    }).show();
                }
            } else {
                Toast.makeText(mContext, "未检测到网络连接，暂无法进行下载", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void startDownload(String downloadUrl, String apkName) {
        // Normalizes the name, so "app" becomes "app.apk" while "app.apk" is unchanged.
        if (!apkName.endsWith(".apk")) {
            apkName = apkName + ".apk";
        }
        File file = new File(rootFile + "/" + apkName);
        if (file.exists()) {
            file.delete();
            // 文件存在则删除文件重新下载
        }
        // A creation failure is only logged, and the download still goes ahead.
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.e("IOException", "文件新建失败");
        }
        RemoteViews remoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.download);
        remoteView.setTextViewText(R.id.dolowad_tvPercent, "0%");
        remoteView.setTextViewText(R.id.dolowad_tvTitle, apkName);
        Notification notifi = new Notification();
        notifi.contentView = remoteView;
        notifi.when = System.currentTimeMillis();
        notifi.tickerText = "下载" + apkName;
        notifi.flags = Notification.FLAG_ONGOING_EVENT;
        notifi.defaults = Notification.DEFAULT_LIGHTS;
        notifi.icon = android.R.drawable.stat_sys_download;
        ApkDownload apkDownload = new ApkDownload();
        apkDownload.setApkName(apkName);
        apkDownload.setApkDownloadUrl(downloadUrl);
        apkDownload.setApkFile(file.getAbsolutePath());
        // The id comes from a persisted counter, so concurrent downloads get separate
        // notifications, and a later failure notice replaces the progress one under the same id.
        apkDownload.setApkNotifiCode(getDownloadCode());
        mNotifiManager.notify(apkDownload.getApkNotifiCode(), notifi);
        ApkDownLoadTask task = new ApkDownLoadTask(mNotifiManager, notifi,
                this, apkDownload);
        // The argument is ignored by the task.
        task.execute("");
        mDownloadMap.put(downloadUrl, apkDownload);
    }

    /*
     * 判断当前网络是否为wifi
     */
    private boolean checkIsWifi() {
        ConnectivityManager conManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // Returns false both when there is no active network (null) and when the active network is
        // not Wi-Fi.
        if (networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNetworkValuable() {
        ConnectivityManager conManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // Requires an active network that reports itself available; null means no connection.
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    private void initFile() {
        String state = Environment.getExternalStorageState();
        // With external storage mounted, APKs go into a subfolder created on demand. Otherwise
        // they go into the app's internal files directory, and a toast asks for an SD card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String sdCard = Environment.getExternalStorageDirectory()
                    .toString();
            rootFile = sdCard + "/" + "中国襄阳" + "/DowloadApks";
            File file = new File(rootFile);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            rootFile = mContext.getFilesDir().toString();
            Toast.makeText(mContext, "请插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Persistent counter: a stored 4 returns 5 and saves 5, and the first call ever returns 1.
     * commit writes synchronously before the id is used.
     */
    private int getDownloadCode() {
        SharedPreferences sp = mContext.getSharedPreferences(APK_DOWNLOAD_CODE,
                Context.MODE_PRIVATE);
        int code = sp.getInt(APK_DOWNLOAD_CODE, 0);
        code++;
        sp.edit().putInt(APK_DOWNLOAD_CODE, code).commit();
        return code;
    }

    @Override
    public void onApkDownloadFinish(String dowloadUrl) {
        processDownloadState(dowloadUrl, true);
    }

    @Override
    public void onApkDownloadError(String dowloadUrl) {
        processDownloadState(dowloadUrl, false);
    }

    private void processDownloadState(String dowloadUrl, boolean isSuccess) {
        ApkDownload apkDownload = mDownloadMap.get(dowloadUrl);
        // An unknown URL, or one already handled, is ignored.
        if (apkDownload != null) {
            if (isSuccess) {
                mNotifiManager.cancel(apkDownload.getApkNotifiCode());
                Intent installIntent = new Intent();
                // Needed because the installer is started from the application context rather than
                // an activity.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                installIntent.setDataAndType(Uri.fromFile(new File(apkDownload
                        .getApkFile())), "application/vnd.android.package-archive");
                mContext.startActivity(installIntent);
            } else {
                Notification notifi = new Notification();
                notifi.when = System.currentTimeMillis();
                notifi.icon = android.R.drawable.stat_sys_warning;
                notifi.tickerText = apkDownload.getApkName() + "下载失败";
                // setLatestEventInfo takes a PendingIntent; this one wraps an action-less
                // broadcast, and FLAG_AUTO_CANCEL below lets a tap dismiss the notice.
                PendingIntent pi = PendingIntent.getBroadcast(mContext, 3,
                        new Intent(""), 0);
                notifi.setLatestEventInfo(mContext, apkDownload.getApkName(),
                        "下载失败", pi);
                notifi.flags = Notification.FLAG_AUTO_CANCEL;
                notifi.defaults = Notification.DEFAULT_LIGHTS;
                mNotifiManager.notify(apkDownload.getApkNotifiCode(), notifi);
            }
            // Removing the entry lets downloadApk accept the same URL again.
            mDownloadMap.remove(dowloadUrl);
        }
    }
}
