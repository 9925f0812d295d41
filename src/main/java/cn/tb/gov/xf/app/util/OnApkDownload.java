/*
 * Callbacks reporting that an APK download finished or failed.
 */
package cn.tb.gov.xf.app.util;

public interface OnApkDownload {

	public void onApkDownloadFinish(String downloadUrl);

	public void onApkDownloadError(String downloadUrl);
}
