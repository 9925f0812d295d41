/*
 * Holds one installed application's name, package name, version code, version name and icon,
 * filled in through setters, and can launch that package.
 */
package cn.tb.gov.xf.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppInfo {
    /**
     * 软件名称
     */
    private String appName;
    /**
     * 软件包名
     */
    private String appPackegeName;
    /**
     * 软件的版本号
     */
    private String appVersionCode;
    /**
     * 软件的版本名称
     */
    private String appVersionName;
    private Drawable appIcon;

    /**
     * Asks the PackageManager for the package's launch intent. It returns false without starting
     * anything when that intent is null, as for a package that is not installed or has no launcher
     * activity. Otherwise it starts the activity and returns true.
     */
    public boolean startCurrentApp(Context context){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackegeName);
        if(intent==null){
            return false;
        }else{
            context.startActivity(intent);
            return true;
        }
    }
    //set/get

    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getAppPackegeName() {
        return appPackegeName;
    }
    public void setAppPackegeName(String appPackegeName) {
        this.appPackegeName = appPackegeName;
    }
    public String getAppVersionCode() {
        return appVersionCode;
    }
    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
    public String getAppVersionName() {
        return appVersionName;
    }
    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

}
