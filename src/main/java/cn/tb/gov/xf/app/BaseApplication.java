/*
 * The Application singleton: holds app-wide state and is the single entry point to the server API.
 * onCreate publishes itself in mApplication, builds the Task helper, creates the image cache
 * directory and records its path in CACHE, and points all three image loader fields at one
 * ImageLoader. The data methods pass their arguments to a private ApiClient one-to-one and throw
 * AppException on failure. Settings go through AppConfig, and the cookie store is held here for
 * the HTTP layer.
 */
package cn.tb.gov.xf.app;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.tb.gov.xf.app.entity.ForumInfo;
import cn.tb.gov.xf.app.entity.GovEmail;
import cn.tb.gov.xf.app.entity.LifeInformationInfo;
import cn.tb.gov.xf.app.entity.MailInfo;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.PublicDocument;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.net.ApiClient;
import cn.tb.gov.xf.app.net.Task;
import cn.tb.gov.xf.app.util.ImageLoader;

/**
 * 全局应用程序：保存全局状态，并把各页面的数据请求交给 ApiClient
 */
public class BaseApplication extends Application {

    /** 本应用所在城市，用于天气查询 */
    private static final String CITY = "襄阳";

    /**
     * Set in onCreate and read statically by Async.AsyncTask and the adapters, so it is null until
     * the application is created.
     */
    public static BaseApplication mApplication;
    /** 图片缓存目录 */
    public static String CACHE;

    /**
     * Built with this application in onCreate.
     */
    public Task task;
    public Async async = new Async();
    public ImageLoader imageLoader;
    /**
     * After onCreate this and mGalleryBitmap are the same object as imageLoader, not separate
     * loaders.
     */
    public ImageLoader mPhotoBitmap;
    public ImageLoader mGalleryBitmap;
    public List<String> list = new ArrayList<String>();
    public boolean mNewsFlag;
    public int mImageType;
    public String mImagePath;

    /**
     * Every data method below delegates to this one client.
     */
    private final ApiClient api = new ApiClient();
    /**
     * Held only in memory, so it is gone when the process ends.
     */
    private CookieStore cookieStore;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        task = new Task(this);
        File cache = new File(getCacheDir(), "imagecache");
        // mkdirs returns false when the directory already exists; the result is ignored and the
        // path is stored either way.
        cache.mkdirs();
        CACHE = cache.getAbsolutePath();
        imageLoader = ImageLoader.getInstance();
        mPhotoBitmap = imageLoader;
        mGalleryBitmap = imageLoader;
    }

    public String getProperty(String key) {
        // Each call reads the config file again through AppConfig.
        return AppConfig.getAppConfig(this).get(key);
    }

    public void setProperty(String key, String value) {
        AppConfig.getAppConfig(this).set(key, value);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network. isConnectedOrConnecting
        // also counts a network that is still connecting.
        return ni != null && ni.isConnectedOrConnecting();
    }

    public CookieStore getCookie() {
        return cookieStore;
    }

    public void setCookie(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public String[] initWeather() throws AppException {
        // Always asks for the fixed CITY.
        return api.initWeather(CITY);
    }

    public Result<NewsInfo> getNewsDetail(String url) throws AppException {
        return api.getNewsDetail(url);
    }

    public Result<NewsInfo> getHomeNewsTop() throws AppException {
        return api.getHomeNewsTop();
    }

    public List<NewsInfo> getHomeNewsFour() throws AppException {
        return api.getHomeNewsFour();
    }

    public List<NewsInfo> getHomeNewsScroll() throws AppException {
        return api.getHomeNewsScroll();
    }

    public List<ForumInfo> getHomeNewsRecom() throws AppException {
        return api.getHomeNewsRecom();
    }

    public List<ForumInfo> getHomeNewsFocusPic() throws AppException {
        return api.getHomeNewsFocusPic();
    }

    public Result<NewsInfo> getHomeLifeInfo() throws AppException {
        return api.getHomeLifeInfo();
    }

    public Result<VisionInfo> getHomeMovie() throws AppException {
        return api.getHomeMovie();
    }

    public Result<NewsInfo> getHomeThemeService() throws AppException {
        return api.getHomeThemeService();
    }

    public Result<NewsInfo> getHomeMobileZone() throws AppException {
        // Delegates to getHomeMobileZoneInfo.
        return api.getHomeMobileZoneInfo();
    }

    public Result<NewsInfo> getHomeWeatherRemind() throws AppException {
        return api.getHomeWeatherRemind();
    }

    public Result<NewsInfo> getHomeImage() throws AppException {
        // Delegates to parseHomeImage.
        return api.parseHomeImage();
    }

    public Result<LifeInformationInfo> getLifeInfoList(int page) throws AppException {
        return api.getLifeInfoList(page);
    }

    public Result<VisionInfo> getVideoList(int page) throws AppException {
        return api.getVideoList(page);
    }

    public Result<VisionInfo> getPictureList(int catalog, int page) throws AppException {
        return api.getPictureList(catalog, page);
    }

    public Result<VisionInfo> getPictureLists(String path) throws AppException {
        return api.getPictureLists(path);
    }

    public Result<VisionInfo> getPicSayXYList() throws AppException {
        return api.getPicSayXYList();
    }

    public Result<VisionInfo> getVisionFoucs() throws AppException {
        return api.getVisionFoucs();
    }

    public Result<VisionInfo> getFocusPic() throws AppException {
        // Delegates to getFoucsPic.
        return api.getFoucsPic();
    }

    public List<VisionInfo> getVisionPicList(int what) throws AppException {
        // The argument becomes the only parameter of getNewsPicList.
        return api.getNewsPicList(what);
    }

    public Result<NewsInfo> getThemeServiceList(int key, int page) throws AppException {
        // Delegates to getThemeService with key and page in the same order.
        return api.getThemeService(key, page);
    }

    public String GetFormInfo() throws AppException {
        // Uses a fixed forum page address written in this method, not one from settings.
        return api.FormInfo("http://forum.example/upload/forum.php");
    }

    public Result<PublicDocument> getZFList(int what) throws AppException {
        return api.getZFList(what);
    }

    public PublicDocument getPubContent(String index) throws AppException {
        return api.getPubContent(index);
    }

    public Result<MailInfo> getMayorMail(int what, int page) throws AppException {
        return api.getMayorMail(what, page);
    }

    public PublicDocument getMailContent(String emailId) throws AppException {
        return api.getMailContent(emailId);
    }

    public Boolean postEmail(GovEmail govEmail) throws AppException {
        // Returns the client's Boolean as is.
        return api.postEmail(govEmail);
    }

    public Result<PublicDocument> getPubDocChildList(int what, String chanleId, int page) throws AppException {
        return api.getPubDocChildList(what, chanleId, page);
    }

    public Result<PublicDocument> getSearchDocList(String keyWords, int page) throws AppException {
        return api.getSearchDocList(keyWords, page);
    }

    public Result<NewsInfo> getNewsList(int list, int index, int page) throws AppException {
        return api.getNewsList(list, index, page);
    }

    public Result<NewsInfo> getRsrmList(int list, int index, int page) throws AppException {
        return api.getRsrmList(list, index, page);
    }

    public Result<NewsInfo> getShzxList(int list, int index, int page) throws AppException {
        return api.getShzxList(list, index, page);
    }

    /** 县市区动态：与社会资讯同样的取法（置顶 + 列表） */
    public Result<NewsInfo> getQxdtList(int list, int index, int page) throws AppException {
        // Calls the same client method as getShzxList, so the two differ only in the list and
        // index values the caller passes.
        return api.getShzxList(list, index, page);
    }

    public Result<PublicDocument> getLdJJList() throws AppException {
        // Delegates to getLdjjList.
        return api.getLdjjList();
    }

    public Result<NewsInfo> getLdJJContent(String path) throws AppException {
        // Delegates to getLdjjDetail.
        return api.getLdjjDetail(path);
    }
}
