/*
 * Turns a raw pushed message into a PushMessage, then either shows it or broadcasts it to the app.
 * parse reads the JSON, choosing a NotificationMessage when msg_type is 1 or absent and a plain
 * PushMessage otherwise, and reports result 996 when the text is not valid JSON. process
 * broadcasts custom messages at once, shows notifications only inside the push schedule, and
 * reports 1018 after showing one.
 */
package cn.jpush.android.action;

import android.content.Context;

import cn.jpush.android.api.PushIntents;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a message: {"msg_type": 1 notification (the default) or 0 custom, "title", "content",
 * "content_type", "extras": {...}, "page": a rich message's page}, and shows it or hands it to the app.
 */
public final class MessageProcessor {

    private static final String TAG = "MessageProcessor";

    private MessageProcessor() {
    }

    public static PushMessage parse(Context context, String message, String appId, String senderId, String msgId) {
        try {
            JSONObject json = new JSONObject(message);
            PushMessage entity;
            // optInt falls back to 1, so a message without msg_type becomes a notification, while
            // {"msg_type":0} becomes a custom message that also keeps content_type.
            if (json.optInt("msg_type", 1) == 1) {
                NotificationMessage notification = new NotificationMessage();
                notification.contentTitle = json.optString("title");
                notification.contentText = json.optString("content");
                entity = notification;
            } else {
                entity = new PushMessage();
                entity.title = json.optString("title");
                entity.content = json.optString("content");
                entity.contentType = json.optString("content_type");
            }
            entity.messageId = msgId;
            entity.appKey = appId;
            entity.packageName = context.getPackageName();
            JSONObject extras = json.optJSONObject("extras");
            // Extras are kept as their JSON text; a missing extras key, or one that is not a JSON
            // object, leaves the field null.
            entity.extras = extras == null ? null : extras.toString();
            // The null fallback leaves payload null when page is absent, so hasPayload reports no
            // rich page.
            entity.payload = json.optString("page", null);
            return entity;
        } catch (JSONException e) {
            Logger.warn(TAG, "unreadable message " + msgId + ": " + e);
            ActionReporter.report(msgId, 996, e.getMessage(), context);
            return null;
        }
    }

    public static void process(Context context, PushMessage message) {
        if (!(message instanceof NotificationMessage)) {
            PushUtils.sendPushMessageBroadcast(context, message);
            return;
        }
        // A notification outside the schedule is dropped, and no report is sent for it.
        if (!PushUtils.isWithinPushSchedule(context)) {
            Logger.info(TAG, "outside the push time, not shown: " + message.messageId);
            return;
        }
        // During quiet time the notification goes to the low-importance quiet channel; a null
        // channel makes sendNotification fall back to its default channel.
        String channel = PushUtils.isInQuietTime(context) ? PushIntents.QUIET_CHANNEL : null;
        PushIntents.sendNotification(context, PushIntents.buildExtras(message), 0, channel,
                context.getPackageName(), message);
        ActionReporter.report(message.messageId, 1018, null, context);
    }
}
