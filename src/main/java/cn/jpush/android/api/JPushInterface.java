/*
 * Gathers the result codes that tag and alias requests report, with 0 meaning success, and answers
 * whether push is stopped by asking the service layer.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

public final class JPushInterface {

    /** Result codes of tag and alias requests; 0 is success. */
    public static final class ErrorCode {
        public static final int INTERNAL_ERROR = 1;
        public static final int EMPTY_INPUT = 2;
        public static final int INVALID_ALIAS = 3;
        public static final int INVALID_TAG = 4;
        public static final int TOO_MANY_TAGS = 5;
        public static final int TOO_LONG = 6;
        public static final int TOO_FREQUENT = 7;
        public static final int CLOCK_ERROR = 8;
        public static final int REQUEST_PENDING = 9;
        public static final int TAGS_BUSY = 10;
        public static final int ALIAS_BUSY = 11;
        public static final int PUSH_STOPPED = 12;
        /**
         * TimeoutManager puts this code in the result broadcast when a request's timeout passes
         * without an answer.
         */
        public static final int TIMEOUT = 13;
    }

    private JPushInterface() {
    }

    public static boolean isPushStopped(Context context) {
        return ServiceInterface.isPushStopped(context);
    }
}
