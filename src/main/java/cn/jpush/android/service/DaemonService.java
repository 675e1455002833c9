package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.PushAction;

/** Started by other apps through the host's daemon action to wake the push module. */
public class DaemonService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Init runs again only while the component check has not passed.
        if (!PushAction.isInitialized(this)) {
            PushAction.init(this);
        }
        // After being killed, the service is not restarted by the system.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
