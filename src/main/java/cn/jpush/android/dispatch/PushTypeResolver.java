package cn.jpush.android.dispatch;

import android.content.Context;

import com.devicepush.DevicePush;

/** Which of the maker's channel types (1 to 4) the device offers; 0 for none. */
public final class PushTypeResolver {

    private PushTypeResolver() {
    }

    public static byte resolve(Context context) {
        int type = DevicePush.getOfferedType(context);
        // Values out of range, such as 5 or -1, become 0, meaning none.
        return (byte) (type >= 1 && type <= 4 ? type : 0);
    }
}
