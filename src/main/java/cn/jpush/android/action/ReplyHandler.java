/*
 * Handles a pushed message from the host and returns the request id to acknowledge. Type 20 is
 * forwarded as an action broadcast with protocol 0, and its return value is passed back. Any other
 * type is parsed and, when readable, processed, and the push's own rid is returned even when
 * parsing fails.
 */
package cn.jpush.android.action;

import android.content.Context;

import cn.jiguang.api.JResponse;
import cn.jpush.android.data.PushMessage;
import cn.jpush.response.NotificationResponse;

/** Handles a pushed message (cmd 3): type 20 carries a tags-and-alias result, the others are shown. */
public final class ReplyHandler {

    private ReplyHandler() {
    }

    public static long handle(Context context, long timeout, JResponse response) {
        NotificationResponse push = (NotificationResponse) response;
        if (push.getMessageType() == 20) {
            return PushDispatcher.sendActionBroadcast(context, push.getMessage(), 0, push.getRid());
        }
        PushMessage message = MessageProcessor.parse(context, push.getMessage(), push.getAppId(),
                push.getSenderId(), push.getMsgId());
        if (message != null) {
            MessageProcessor.process(context, message);
        }
        return push.getRid();
    }
}
