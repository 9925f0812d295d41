/*
 * Downloads one APK over HTTP in the background and streams it to the file path held by its
 * ApkDownload. While it runs, it updates the percentage and progress bar in the given
 * notification's RemoteViews. The outcome goes to the OnApkDownload callback: an error is reported
 * directly from the worker, and success from onPostExecute. The execute arguments are ignored,
 * since the URL and target path come from the ApkDownload.
 */
package cn.tb.gov.xf.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.AsyncTask;

import cn.tb.gov.xf.app.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApkDownLoadTask extends AsyncTask<String, Float, String> {
    private Notification notification;
    private ApkDownload apkDownload;
    private OnApkDownload onApkDownload;
    private NotificationManager notifiManager;
    /**
     * Last percentage posted, so the notification is re-posted only when the whole percent
     * changes. It starts at 0, so 0% is not re-posted over the "0%" the helper already set.
     */
    private int last;

    public ApkDownLoadTask(NotificationManager notifiManager,
            Notification notification, OnApkDownload onApkDownload,
            ApkDownload apkDownload) {
        this.notification = notification;
        this.onApkDownload = onApkDownload;
        this.apkDownload = apkDownload;
        this.notifiManager = notifiManager;
    }

    @Override
    protected String doInBackground(String... params) {
        String apkFile = null;
        try {
            HttpGet request = new HttpGet(apkDownload.getApkDownloadUrl());
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            // Any other status becomes an IOException, so the catch below handles it the same way
            // as network and file failures.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream is = response.getEntity().getContent();
                OutputStream os = new FileOutputStream(
                        apkDownload.getApkFile());
                byte[] bytes = new byte[1024];
                int count = 0;
                long length = response.getEntity().getContentLength();
                int nowlength = 0;
                while ((count = is.read(bytes)) != -1) {
                    os.write(bytes, 0, count);
                    nowlength += count;
                    // Progress is recomputed after each chunk of up to 1024 bytes, for example
                    // 512000 of 1024000 bytes gives 0.5, shown as 50%.
                    onProgressUpdate(1f * nowlength / length);
                    os.flush();
                }
                os.close();
                is.close();
            } else {
                throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
            }
            apkFile = apkDownload.getApkFile();
        } catch (Exception e) {
            // Reports the error from the worker and returns null, so onPostExecute skips the
            // finish callback and exactly one of the two callbacks fires.
            onApkDownload.onApkDownloadError(apkDownload.getApkDownloadUrl());
            apkFile = null;
        }
        return apkFile;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            onApkDownload.onApkDownloadFinish(apkDownload
                    .getApkDownloadUrl());
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        // The fraction is truncated, so 0.996 shows 99. When the content length is unknown (-1),
        // the fraction is negative and now < 0 skips the update.
        int now = (int) (values[0] * 100);
        if (now != last && now >= 0) {
            notification.contentView.setTextViewText(
                    R.id.dolowad_tvPercent, now + "%");
            notification.contentView.setProgressBar(
                    R.id.download_proBar, 100, now, false);
            notifiManager.notify(apkDownload.getApkNotifiCode(),
                    notification);
            last=now;
        }
    }
}
