/*
 * Stand-in for the connection host (cn.jiguang.api), which is not served. It loads the registered
 * action and drives it as its host would: onEvent(1) once registered, onActionRun for sendAction's
 * bundles, dispatchMessage for each server reply or push, dispatchTimeOutMessage when a request's
 * timeout passes unanswered, handleMessage for what a receiver hands over. Its server is PushServer.
 * App key and channel are the manifest's settings. See README, "Stand-ins".
 */
package cn.jiguang.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class JCoreInterface {
    private static final String DAEMON_ACTION = "cn.jiguang.api.action.DAEMON";
    private static final Map<Long, Runnable> timeouts = new HashMap<>();
    private static Handler handler;
    private static Context appContext;
    private static JAction action;
    private static long lastRid;
    private static boolean canLaunchStoppedService;

    private JCoreInterface() {
    }

    /** Loads the plug-in's action; the host then tells it that it has registered (event 1). */
    public static void register(Context context, String sdkName, JAction jAction) {
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        action = jAction;
        PushServer.start(appContext);
        fireEvent(1);
    }

    /** The host's own events (19: the connection is up again). */
    public static void fireEvent(int event) {
        post(() -> action.onEvent(appContext, SystemClock.elapsedRealtime(), event));
    }

    public static boolean isValidRegistered() {
        return action != null;
    }

    public static String getAppKey() {
        return setting("PUSH_APPKEY");
    }

    public static String getChannel() {
        return setting("PUSH_CHANNEL");
    }

    public static synchronized long getNextRid() {
        lastRid = Math.max(lastRid + 1, System.currentTimeMillis());
        return lastRid;
    }

    public static String getDaemonAction() {
        return DAEMON_ACTION;
    }

    public static void setCanLaunchedStoppedService(boolean can) {
        canLaunchStoppedService = can;
    }

    public static void sendAction(Context context, String sdkName, Bundle bundle) {
        post(() -> action.onActionRun(appContext, SystemClock.elapsedRealtime(), bundle, handler));
    }

    public static void handleMessage(Context context, String sdkName, Object args) {
        post(() -> action.handleMessage(appContext, SystemClock.elapsedRealtime(), args));
    }

    /** Sends a request to the server; unanswered after timeout ms, the action hears of it. */
    public static void sendRequest(Context context, String sdkName, int cmd, long rid, byte[] body, long timeout) {
        Runnable onTimeout = () -> {
            timeouts.remove(rid);
            action.dispatchTimeOutMessage(appContext, timeout, rid, cmd);
        };
        timeouts.put(rid, onTimeout);
        handler.postDelayed(onTimeout, timeout);
        post(() -> PushServer.receive(cmd, rid, body));
    }

    public static void report(Context context, JSONObject report) {
        post(() -> PushServer.report(report));
    }

    /** What the server sends: a reply to request rid, or a push (cmd 3). */
    static void deliver(int cmd, long rid, byte[] body) {
        Runnable pending = timeouts.remove(rid);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        post(() -> action.dispatchMessage(appContext, 0, cmd, new long[] {cmd, rid}, ByteBuffer.wrap(body)));
    }

    private static void post(Runnable runnable) {
        if (action != null) {
            handler.post(runnable);
        }
    }

    private static String setting(String name) {
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }
}
