/*
 * Builds a JSON report of one message's outcome and passes it to the host's report call; one
 * overload fills a detail string, the other a uid and platform, and each sends 0 or null for the
 * fields it lacks.
 */
package cn.jpush.android.action;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.helper.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports what became of a message (shown, opened, unreadable) to the server through the host. */
public final class ActionReporter {

    private ActionReporter() {
    }

    public static void report(String msgId, int result, String detail, Context context) {
        send(context, msgId, null, 0, result, detail);
    }

    public static void report(String msgId, String uid, int platform, int result, Context context) {
        send(context, msgId, uid, platform, result, null);
    }

    private static void send(Context context, String msgId, String uid, int platform, int result, String detail) {
        try {
            // putOpt skips a null uid or detail, so those keys are left out rather than set to
            // null; a JSON failure is only logged, and nothing is sent.
            JSONObject report = new JSONObject().put("msg_id", msgId).put("result", result)
                    .put("platform", platform).putOpt("uid", uid).putOpt("data", detail);
            JCoreInterface.report(context, report);
        } catch (JSONException e) {
            Logger.warn("ActionReporter", "report failed: " + e);
        }
    }
}
