package cn.tb.gov.xf.app.util;

public interface OnApkDownload {

	public void onApkDownloadFinish(String apkPath);

	public void onApkDownloadError(String apkPath);
}
