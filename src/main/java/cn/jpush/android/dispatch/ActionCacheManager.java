/*
 * Uploads a push id and its channel type to the server as command 27 and tracks each upload by
 * request id. A success stores the id under push_id_ followed by the type; a refusal or timeout
 * moves the pair to a waiting list, which retry sends again with fresh request ids. Every public
 * method synchronizes on the instance, which guards both plain collections.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.MultiSpHelper;
import cn.jpush.android.PushAction;
import cn.jpush.android.helper.Logger;
import cn.jpush.message.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Uploads the channel id (cmd 27); remembers it once the server has it, keeps it for another try if not. */
public final class ActionCacheManager {

    private static final ActionCacheManager instance = new ActionCacheManager();

    private final Map<Long, Pair<String, Byte>> inFlight = new HashMap<>();
    private final List<Pair<String, Byte>> waiting = new ArrayList<>();

    private ActionCacheManager() {
    }

    public static ActionCacheManager getInstance() {
        return instance;
    }

    public synchronized void upload(Context context, String pushId, byte type) {
        // A null or empty id is dropped and never kept for retry.
        if (TextUtils.isEmpty(pushId)) {
            return;
        }
        long rid = JCoreInterface.getNextRid();
        try {
            String json = new JSONObject().put("push_id", pushId).put("push_type", type).toString();
            // The pair is recorded only after the JSON is built, so a JSON failure leaves nothing
            // in flight, and it is recorded before sending, so the answer finds it.
            inFlight.put(rid, Pair.create(pushId, type));
            byte[] body = new PushMessage(1, 27, rid, JCoreInterface.getAppKey(), json).toBytes();
            JCoreInterface.sendRequest(context, PushAction.SDK_NAME, 27, rid, body, 20000);
        } catch (JSONException e) {
            Logger.warn("ActionCacheManager", "upload failed: " + e);
        }
    }

    public synchronized void onSuccess(Context context, long rid) {
        Pair<String, Byte> upload = inFlight.remove(rid);
        if (upload != null) {
            // For example, a success for type 2 stores the id under the key push_id_2.
            MultiSpHelper.setString(context, "push_id_" + upload.second, upload.first);
        }
    }

    public synchronized void onFailure(Context context, long rid, int code) {
        Logger.warn("ActionCacheManager", "upload " + rid + " refused: " + code);
        keep(rid);
    }

    public synchronized void onTimeout(Context context, long rid) {
        keep(rid);
    }

    /** Tries the kept uploads again. */
    public synchronized void retry(Context context) {
        // The list is copied and cleared before sending again, so uploads that fail once more are
        // kept for the next retry.
        List<Pair<String, Byte>> again = new ArrayList<>(waiting);
        waiting.clear();
        for (Pair<String, Byte> upload : again) {
            upload(context, upload.first, upload.second);
        }
    }

    private void keep(long rid) {
        Pair<String, Byte> upload = inFlight.remove(rid);
        if (upload != null) {
            waiting.add(upload);
        }
    }
}
