/*
 * Keeps tags and alias requests by rid until their result arrives. A result reaches dispatchResult
 * either directly or through a receiver that prepare registers for the package's callback action.
 * dispatchResult drops the entry, then calls the request's callback or, when there is none,
 * broadcasts the code, rid and sequence to the app.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Tags and alias requests by rid; hands each result to its callback or, without one, to the app. */
public final class CallbackRegistry {

    public static final String ACTION_CALLBACK = "cn.jpush.android.push.TAG_ALIAS_CALLBACK";

    private static final CallbackRegistry instance = new CallbackRegistry();

    private final Map<Long, TagAliasRequest> requests = new ConcurrentHashMap<>();
    /**
     * The application context the receiver is registered on; prepare uses it to avoid registering
     * twice for the same context.
     */
    private Context listening;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing rid reads as -1 and a missing code as INTERNAL_ERROR; when no request is
            // stored under the rid, the result is dropped.
            long rid = intent.getLongExtra("rid", -1);
            dispatchResult(context, intent.getIntExtra("code", JPushInterface.ErrorCode.INTERNAL_ERROR), rid, requests.get(rid));
        }
    };

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        return instance;
    }

    public void register(Context context, Long rid, TagAliasRequest request) {
        requests.put(rid, request);
    }

    public TagAliasRequest remove(long rid) {
        return requests.remove(rid);
    }

    /** Listens for the results of callback requests (protocol 0), which come back as broadcasts. */
    public synchronized void prepare(Context context) {
        Context app = context.getApplicationContext();
        if (listening == app) {
            return;
        }
        listening = app;
        IntentFilter filter = new IntentFilter(ACTION_CALLBACK);
        filter.addCategory(app.getPackageName());
        // From Android 13 a receiver registered at runtime must state whether it is exported, and
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    public void dispatchResult(Context context, int code, long rid, TagAliasRequest request) {
        // The rid is removed first, whatever request was passed in, so a later result for it finds
        // nothing through the receiver path.
        requests.remove(rid);
        if (request == null) {
            return;
        }
        if (request.callback != null) {
            request.callback.gotResult(code, request.alias, request.tags);
            return;
        }
        Intent intent = new Intent("cn.jpush.android.push.TAG_ALIAS_RESULT");
        // setPackage limits the result to this app, and the category matches the filters keyed by
        // package name.
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra("result_type", request.protocolType);
        intent.putExtra("code", code);
        intent.putExtra("rid", rid);
        intent.putExtra("sequence", request.sequence);
        context.sendBroadcast(intent);
    }
}
