/*
 * Stand-in for the connection host's plug-in interface (cn.jiguang.api), which is not served:
 * the host loads the registered action and calls these methods. See README, "Stand-ins".
 */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.ByteBuffer;

public interface JAction {
    String getSdkVersion();

    void onActionRun(Context context, long time, Bundle data, Object handler);

    void onEvent(Context context, long time, int event);

    boolean isSupportedCMD(int cmd);

    IBinder getBinderByType(String type);

    long dispatchMessage(Context context, long timeout, int cmd, Object head, ByteBuffer body);

    void dispatchTimeOutMessage(Context context, long timeout, long rid, int cmd);

    void handleMessage(Context context, long messageId, Object args);
}
