/*
 * Keeps string settings in a properties file in the app's files directory. Every get reads the
 * whole file again. Every set reads it, changes one key and writes everything back, so nothing is
 * cached. Both are synchronized on the one shared instance.
 */
package cn.tb.gov.xf.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import android.content.Context;

import cn.tb.gov.xf.app.entity.BaseBean;

/**
 * 应用程序配置：键值保存在应用 files 目录下的 config.properties 中
 */
public class AppConfig {

    private static final String APP_CONFIG = "config.properties";

    /**
     * The shared instance, replaced only inside getAppConfig.
     */
    private static AppConfig appConfig;

    private final File file;
    private BaseBean bean;

    private AppConfig(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), APP_CONFIG);
    }

    public static synchronized AppConfig getAppConfig(Context context) {
        // A new instance is built when the files directory no longer matches the stored file's
        // parent; otherwise the same one is returned.
        if (appConfig == null || !appConfig.file.getParentFile().equals(context.getApplicationContext().getFilesDir())) {
            appConfig = new AppConfig(context);
        }
        return appConfig;
    }

    public synchronized String get(String key) {
        return load().getProperty(key);
    }

    public synchronized void set(String key, String value) {
        Properties props = load();
        props.setProperty(key, value);
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so the full set just loaded is written back.
            out = new FileOutputStream(file);
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** 当前保存的数据对象，传 null 清除 */
    public void setBean(BaseBean bean) {
        this.bean = bean;
    }

    private Properties load() {
        Properties props = new Properties();
        // A missing file gives an empty set, so get returns null for every key.
        if (!file.exists())
            return props;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return props;
    }

    /**
     * Errors on close are ignored, and null is accepted for a stream that was never opened.
     */
    private static void close(java.io.Closeable c) {
        try {
            if (c != null)
                c.close();
        } catch (IOException e) {
        }
    }
}
