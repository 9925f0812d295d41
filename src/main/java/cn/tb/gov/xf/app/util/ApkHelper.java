/*
 * Static package helpers. They read the label, package name, version and icon from an uninstalled
 * APK file, check whether a package is installed, list non-system installed apps, forward
 * downloads to ApkDownloadHelper, and return the external storage path. getAppinfoFromApkfile
 * combines PackageManager.getPackageArchiveInfo for metadata with a Resources object built on the
 * archive by reflection, which resolves the archive's label and icon resource ids.
 */
package cn.tb.gov.xf.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ApkHelper {
    private final static String TAG = "ApkHelper";

    /**
     * 根据文件的路径，得到应用软件的信息
     * 
     * @param apkFilePath
     * @return AppInfo
     * 
     */
    public static AppInfo getAppinfoFromApkfile(String apkFilePath, Context context) {
        AppInfo appInfo;
        try {
            appInfo=new AppInfo();
            Resources resources = getResources(context, apkFilePath);
            // 获取软件信息
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath,
                    PackageManager.GET_ACTIVITIES);
            // labelRes and icon are resource ids inside the archive, so they resolve through the
            // archive's Resources rather than this app's own.
            appInfo.setAppName(resources.getString(info.applicationInfo.labelRes));
            appInfo.setAppPackegeName(info.packageName);
            appInfo.setAppVersionCode(String.valueOf(info.versionCode));
            appInfo.setAppVersionName(info.versionName);
            appInfo.setAppIcon(resources.getDrawable(info.applicationInfo.icon));
        } catch (Exception e) {
            // Any failure, such as a missing file, an unparsable archive, a reflection error or a
            // missing resource, is logged and yields null, so callers must check for null.
            appInfo=null;
            Log.i(TAG, "解析apk信息出错：" + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
        return appInfo;
    }

    // 通过Resources解析apk文件
    private static Resources getResources(Context context, String apkFilePath) throws Exception {
        // >>>>>>>>>>>>>>>>>>>>>>(0)获取当前安卓系统的PATH_AssetManager字符串常量(android.content.res.AssetManager)
        final String PATH_AssetManager = "android.content.res.AssetManager";
        // >>>>>>>>>>>>>>>>>>>>>>(1)通过PATH_AssetManager获取该类名
        Class<?> assetMagCls = Class.forName(PATH_AssetManager);
        // >>>>>>>>>>>>>>>>>>>>>>(2)获取PATH_AssetManager类中的构造函数
        Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
        // >>>>>>>>>>>>>>>>>>>>>>(3)创建一个PATH_AssetManager对象
        Object assetMag = assetMagCt.newInstance((Object[]) null);
        // >>>>>>>>>>>>>>>>>>>>>>(4)获取PATH_AssetManager对象的方法addAssetPath,和方法参数类型:String 类型
        Class[] typeArgs = new Class[1];
        typeArgs[0] = String.class;
        Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
        // >>>>>>>>>>>>>>>>>>>>>>(5)执行对象方法addAssetPath(ApkFilePath) 函数,获取参数类型String的实例
        // 参数是要解析的文件的路径
        Object[] valueArgs = new Object[1];
        valueArgs[0] = apkFilePath;
        assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

        // >>>>>>>>>>>>>>>>>>>>>>(6)另创建一个 Resources,以便通过资源管理器来访问
        Resources res = context.getResources();
        typeArgs = new Class[3];
        typeArgs[0] = assetMag.getClass();
        typeArgs[1] = res.getDisplayMetrics().getClass();
        typeArgs[2] = res.getConfiguration().getClass();
        // The constructor is found by the exact runtime classes of the AssetManager,
        // DisplayMetrics and Configuration passed below.
        Constructor<Resources> resCt = Resources.class.getConstructor(typeArgs);
        valueArgs = new Object[3];
        valueArgs[0] = assetMag;
        // Reuses the running app's display metrics and configuration, so density- and
        // locale-specific icons and strings resolve as they would for this app.
        valueArgs[1] = res.getDisplayMetrics();
        valueArgs[2] = res.getConfiguration();
        return resCt.newInstance(valueArgs);
    }

    /**
     * 根据包名判断该应用是否已安装
     * @param packageName 包名
     * @param context
     * @return
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        PackageInfo packageInfo = null;
        try {
            // A NameNotFoundException leaves packageInfo null, so a missing package returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null ? true : false;
    }
    
    /**
     * 获取应用列表
     * @param context
     * @return
     */
    public static List<AppInfo> getAllApps(Context context){
        List<AppInfo> appInfoList=new ArrayList<AppInfo>();
        List<PackageInfo> packageInfoList=context.getPackageManager().getInstalledPackages(0);
        if (packageInfoList!=null) {
            for(PackageInfo packageInfo:packageInfoList){
                // Packages with the FLAG_SYSTEM bit set are skipped; the rest each produce an
                // AppInfo with a loaded label and icon.
                if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0){
                    //非系统应用
                    AppInfo appInfo=new AppInfo();
                    appInfo.setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                    appInfo.setAppPackegeName(packageInfo.packageName);
                    appInfo.setAppVersionCode(String.valueOf(packageInfo.versionCode));
                    appInfo.setAppVersionName(packageInfo.versionName);
                    appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
                    appInfoList.add(appInfo);
                }
            }
        }
        return appInfoList;
    }

    /**
     * 下载文件
     * @param context
     * @param url 地址
     * @param descrip 标题
     * @param apkName 文件名
     */
    public static void downLoadApkfile(Context context, String url, String descrip, String apkName) {
        // The given context becomes the helper's dialog context; the descrip argument is not
        // passed on.
        ApkDownloadHelper.getInstance(context).downloadApk(url, apkName);
    }

    /**
     * 获取sdcard路径，未挂载时返回null
     * @return sdcard 路径
     */
    public static String getStorePath() {
        String path = null;
        String state = Environment.getExternalStorageState();
        // Returns null whenever external storage is not mounted, including when it is read-only.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return null;
        }
        return path;
    }
}
