/*
 * Holder for one app download: display name, source URL, local file path and the number used for
 * its notification. Fields start as null or 0 and are filled through setters, with no checks.
 */
package cn.tb.gov.xf.app.util;

/**
 * 一个应用下载任务: 名称, 下载地址, 本地文件路径, 通知编号
 */
public class ApkDownload {
    private String apkName;
    private String apkDownloadUrl;
    private String apkFile;
    private int apkNotifiCode;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public String getApkFile() {
        return apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }

    public int getApkNotifiCode() {
        return apkNotifiCode;
    }

    public void setApkNotifiCode(int apkNotifiCode) {
        this.apkNotifiCode = apkNotifiCode;
    }
}
