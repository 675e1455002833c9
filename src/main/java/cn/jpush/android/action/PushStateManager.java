/*
 * Tracks the tags and alias requests that still wait for an answer, all held in one shared map
 * keyed by request id. recordRequest adds an entry, and isIdle says whether any entry of a given
 * protocol is still waiting. handleResponse removes the entry and fills the result broadcast with
 * the sequence, alias, tags and bound flag. Callback intents pass straight through and leave the
 * map untouched.
 */
package cn.jpush.android.action;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.TagAliasRequest;
import cn.jpush.android.service.CallbackRegistry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The tags (1) and alias (2) requests in flight, one of each at a time, and their results. */
public final class PushStateManager {

    private static final PushStateManager instance = new PushStateManager();

    /**
     * A repeated rid replaces the earlier entry, so only the last request recorded under that id
     * can be answered.
     */
    private final Map<Long, Pending> inFlight = new ConcurrentHashMap<>();

    private static final class Pending {
        final int protocol;
        final List<String> tags;
        final String alias;

        Pending(int protocol, List<String> tags, String alias) {
            this.protocol = protocol;
            this.tags = tags;
            this.alias = alias;
        }
    }

    private PushStateManager() {
    }

    public static PushStateManager getInstance() {
        return instance;
    }

    public boolean hasPendingRequest(Context context, int protocol, long rid) {
        return inFlight.containsKey(rid);
    }

    /**
     * Scans every waiting entry and returns true only when none of them has this protocol.
     */
    public boolean isIdle(int protocol) {
        for (Pending pending : inFlight.values()) {
            if (pending.protocol == protocol) {
                return false;
            }
        }
        return true;
    }

    public void recordRequest(int protocol, int action, long rid, List<String> tags, String alias) {
        inFlight.put(rid, new Pending(protocol, tags, alias));
    }

    /** Ends the request rid; returns the result broadcast, or null when it has ended already. */
    public Intent handleResponse(Context context, long rid, int code, JSONObject result, Intent intent) {
        // A callback intent comes back unchanged and leaves its entry in place, so a later
        // response with the same rid can still end that request.
        if (CallbackRegistry.ACTION_CALLBACK.equals(intent.getAction())) {
            return intent;
        }
        // The entry is removed before the intent is filled, so a second response for the same rid
        // returns null instead of a duplicate broadcast.
        Pending pending = inFlight.remove(rid);
        if (pending == null) {
            return null;
        }
        TagAliasRequest request = CallbackRegistry.getInstance().remove(rid);
        if (request != null) {
            intent.putExtra("sequence", request.sequence);
        }
        // The server's values win over the requested ones: an answer without an alias key falls
        // back to the alias that was sent, even when that is null, and the tags below work the
        // same way.
        intent.putExtra("alias", result.has("alias") ? result.optString("alias") : pending.alias);
        JSONArray tags = result.optJSONArray("tags");
        if (tags != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                list.add(tags.optString(i));
            }
            intent.putStringArrayListExtra("tags", list);
        } else if (pending.tags != null) {
            intent.putStringArrayListExtra("tags", new ArrayList<>(pending.tags));
        }
        if (result.has("bound")) {
            intent.putExtra("bound", result.optBoolean("bound"));
        }
        return intent;
    }
}
