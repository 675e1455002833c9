package cn.jpush.android.dispatch;

import android.content.Context;

import com.devicepush.DevicePush;

/** Type 2: the maker's channel, whose id arrives later through PushDispatcher.deliver. */
public class ChannelWorker extends PushWorker {

    private final Context context;

    public ChannelWorker(Context context) {
        super(2);
        this.context = context.getApplicationContext();
    }

    @Override
    public String getPushId(Context context) {
        // This only asks for a token; the id is null here and arrives later through onToken.
        DevicePush.requestToken(this.context);
        return null;
    }
}
