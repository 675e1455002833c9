/*
 * Starts the push module from an application context, keeping that context and the package name in
 * static fields, then registers an ActionHandler with the host only when the component check
 * passes.
 */
package cn.jpush.android;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;
import cn.jpush.android.action.ActionHandler;
import cn.jpush.android.helper.PushUtils;

/** Starts the push module: checks its components, then plugs ActionHandler into the host. */
public final class PushAction {

    public static final String SDK_NAME = SdkType.JPUSH.name();

    public static Context appContext;
    public static String category;
    private static boolean initialized;

    private PushAction() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        category = appContext.getPackageName();
        // When the check fails, nothing is registered, and both isInitialized and isReady return
        // false until init runs again.
        initialized = PushUtils.checkPushComponents(appContext);
        if (initialized) {
            JCoreInterface.register(appContext, SDK_NAME, new ActionHandler());
        }
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static boolean isReady(Context context) {
        return initialized && JCoreInterface.isValidRegistered();
    }
}
