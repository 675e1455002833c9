package cn.jpush.android;

import android.content.Context;

import cn.jiguang.api.MultiSpHelper;

/** The stored push time: the days (0 Sunday to 6 Saturday), then the hours, as isWithinPushSchedule reads them. */
public final class PushSchedule {

    private PushSchedule() {
    }

    /**
     * Returns the string stored under "push_time" without parsing it; the schedule reader parses
     * it.
     */
    public static String getPushTime(Context context) {
        return MultiSpHelper.getString(context, "push_time", null);
    }
}
