/*
 * Sends tags and alias requests through the host and remembers each rid's command until an answer
 * or a timeout. The singleton is rebuilt whenever a different application context is passed in,
 * which drops the commands it remembered. onTimeout turns an unanswered rid into a TIMEOUT result
 * broadcast.
 */
package cn.jpush.android.action;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.PushAction;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Sends tags and alias requests with a timeout; one that passes unanswered ends with a timeout result. */
public final class TimeoutManager {

    private static TimeoutManager instance;

    private final Context context;
    private final Map<Long, Integer> commands = new ConcurrentHashMap<>();

    private TimeoutManager(Context context) {
        this.context = context;
    }

    public static synchronized TimeoutManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TimeoutManager(app);
        }
        return instance;
    }

    public void send(PushMessage message, long timeout) {
        commands.put(message.rid, message.command);
        JCoreInterface.sendRequest(context, PushAction.SDK_NAME, message.command, message.rid, message.toBytes(), timeout);
    }

    public void onTimeout(long rid) {
        // remove makes each rid time out at most once; a rid that was never sent here, or has
        // already timed out, is ignored.
        Integer command = commands.remove(rid);
        if (command == null) {
            return;
        }
        // Command 10 gives protocol 0, 28 gives 1, and any other command gives 2, so command 29,
        // for example, gives protocol 2.
        int protocol = command == 10 ? 0 : command == 28 ? 1 : 2;
        try {
            JSONObject result = new JSONObject().put("code", JPushInterface.ErrorCode.TIMEOUT).put("rid", rid);
            PushDispatcher.sendActionBroadcast(context, result.toString(), protocol, rid);
        } catch (JSONException e) {
            PushDispatcher.sendResultBroadcast(context, protocol, JPushInterface.ErrorCode.TIMEOUT, rid);
        }
    }
}
