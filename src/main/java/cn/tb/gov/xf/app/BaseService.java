/*
 * A service that refuses binding by returning null from onBind and asks to be restarted if the
 * system kills it.
 */
package cn.tb.gov.xf.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用后台服务，由桌面启动后常驻
 */
public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: the system recreates the service after killing it, passing a null intent.
        return START_STICKY;
    }
}
