/*
 * Stand-in for the phone maker's push channel, a service of the device, which is not here. The
 * device offers one kind of channel (its system property ro.device.push.type: 1 to 4, or none);
 * a registered client gets the device's channel id and the messages the channel brings, shown on
 * arrival or opened when tapped, unless the client stopped it. See README, "Stand-ins".
 */
package com.devicepush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;

import java.util.UUID;

public final class DevicePush {
    /** What the channel hands to its client. */
    public interface Listener {
        void onToken(Context context, String token);

        void onMessage(Context context, String message, boolean opened);
    }

    private static final String TOKEN = UUID.randomUUID().toString();
    private static Listener listener;
    private static int registeredType;
    private static boolean stopped;

    private DevicePush() {
    }

    public static int getOfferedType(Context context) {
        return SystemProperties.getInt("ro.device.push.type", 0);
    }

    public static boolean register(Context context, int type, Listener client) {
        if (type != getOfferedType(context)) {
            return false;
        }
        listener = client;
        registeredType = type;
        stopped = false;
        return true;
    }

    public static void stop(Context context) {
        stopped = true;
    }

    public static void resume(Context context) {
        stopped = false;
    }

    public static boolean isStopped() {
        return stopped;
    }

    /** The id of this device on the channel, or null before registering. */
    public static String getToken(Context context) {
        return listener == null ? null : registeredType + "-" + TOKEN;
    }

    /** Asks for the id; it arrives later through the listener. */
    public static void requestToken(Context context) {
        String token = getToken(context);
        if (token != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onToken(context, token));
        }
    }

    /** The channel brings a message (opened: the person tapped it). */
    public static boolean bring(Context context, String message, boolean opened) {
        if (listener == null || stopped) {
            return false;
        }
        listener.onMessage(context, message, opened);
        return true;
    }
}
