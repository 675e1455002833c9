/*
 * Base for one type of maker push channel: start registers this object as the channel's listener,
 * tokens go to PushDispatcher.deliver, and messages go to MessageRouter tagged with the type and
 * the current token. Subclasses fix the type and may override getPushId.
 */
package cn.jpush.android.dispatch;

import android.content.Context;

import com.devicepush.DevicePush;

/** Runs the phone maker's push channel of one type for PushDispatcher. */
public abstract class PushWorker implements DevicePush.Listener {

    private final int type;

    protected PushWorker(int type) {
        this.type = type;
    }

    public void start(Context context) {
        DevicePush.register(context, type, this);
    }

    public void stop(Context context) {
        DevicePush.stop(context);
    }

    public void resume(Context context) {
        DevicePush.resume(context);
    }

    public String getPushId(Context context) {
        return DevicePush.getToken(context);
    }

    @Override
    public void onToken(Context context, String token) {
        PushDispatcher.getInstance().deliver(context, token);
    }

    @Override
    public void onMessage(Context context, String message, boolean opened) {
        // The token is read again here instead of being kept from onToken.
        MessageRouter.handleMessage(context, message, DevicePush.getToken(context), type, opened);
    }
}
