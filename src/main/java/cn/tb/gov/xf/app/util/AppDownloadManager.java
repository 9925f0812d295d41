/*
 * Wraps the system DownloadManager service with a factory and a small Query builder. Each call to
 * getDownloadManagerService makes a new wrapper. query passes the built filter straight to the
 * service and returns its cursor, which the caller must close.
 */
package cn.tb.gov.xf.app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/**
 * 系统下载服务 (android.app.DownloadManager) 的封装
 */
public class AppDownloadManager {
    private DownloadManager mDownloadManager;

    private AppDownloadManager(Context context) {
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static AppDownloadManager getDownloadManagerService(Context context) {
        return new AppDownloadManager(context);
    }

    public static class Query {
        private DownloadManager.Query mQuery = new DownloadManager.Query();

        public Query setFilterById(long id) {
            mQuery.setFilterById(id);
            return this;
        }
    }

    /**
     * 查询下载记录, 列名同 DownloadManager (如 "local_uri")
     */
    public Cursor query(Query query) {
        return mDownloadManager.query(query.mQuery);
    }
}
