package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.PushAction;

/** Hands the module's intents (messages, taps, clicks, refreshes, connectivity) to its action through the host. */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every intent goes to the host under SDK_NAME; nothing is handled here.
        JCoreInterface.handleMessage(context, PushAction.SDK_NAME, intent);
    }
}
