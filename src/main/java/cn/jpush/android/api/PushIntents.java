/*
 * Turns a PushMessage into what the app sees. It builds a Bundle with the id, key, extras, title
 * and text, shows a system notification whose tap returns to PushReceiver, and makes a launch
 * intent for the target package. Notifications take their title and text from contentTitle and
 * contentText, custom messages from title and content, so both end up under the same keys.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.PushReceiver;

import com.ixvitia.shengzhoumj.R;

/** The extras a message gives the app, its notification, and the intent that launches the app with it. */
public final class PushIntents {

    public static final String CHANNEL = "push";
    public static final String QUIET_CHANNEL = "push_quiet";
    public static final String ACTION_OPENED_PROXY = "cn.jpush.android.push.PROXY_OPENED";
    public static final String EXTRA_MESSAGE = "push_message";

    private PushIntents() {
    }

    public static Bundle buildExtras(PushMessage message) {
        Bundle extras = new Bundle();
        extras.putString("msg_id", message.messageId);
        extras.putString("app_key", message.appKey);
        extras.putString("extras", message.extras);
        // For a NotificationMessage the inherited title and content fields are never read here;
        // only contentTitle and contentText fill the keys.
        if (message instanceof NotificationMessage) {
            extras.putString("title", ((NotificationMessage) message).contentTitle);
            extras.putString("message", ((NotificationMessage) message).contentText);
        } else {
            extras.putString("title", message.title);
            extras.putString("message", message.content);
        }
        return extras;
    }

    public static void addPushExtras(Intent intent, Bundle extras, int platform) {
        intent.putExtras(extras);
        intent.putExtra("platform", platform);
    }

    /** Shows the message; tapping it comes back to PushReceiver as the opened proxy action. */
    public static void sendNotification(Context context, Bundle extras, int platform, String channelId,
            String packageName, PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap intent names PushReceiver explicitly and carries the package as its category,
        // and the whole message travels with it as a Serializable extra.
        Intent tap = new Intent(context, PushReceiver.class).setAction(ACTION_OPENED_PROXY).addCategory(packageName);
        addPushExtras(tap, extras, platform);
        tap.putExtra(EXTRA_MESSAGE, message);
        // The notification id comes from the hash of the message id, so a second message with the
        // same id replaces the shown notification and its pending intent; a null id becomes the
        // string "null" and still hashes.
        int id = String.valueOf(message.messageId).hashCode();
        // FLAG_UPDATE_CURRENT swaps in the new extras when a pending intent with the same request
        // code already exists.
        PendingIntent content = PendingIntent.getBroadcast(context, id, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both channels are created on every call; creating a channel that already exists
            // again does not change its importance.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel(QUIET_CHANNEL, "Quiet time", NotificationManager.IMPORTANCE_LOW));
            // A null channel id falls back to the default push channel.
            builder = new Notification.Builder(context, channelId == null ? CHANNEL : channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        if (message instanceof NotificationMessage) {
            builder.setSubText(((NotificationMessage) message).contentInfo);
        }
        builder.setSmallIcon(R.mipmap.jpush_notification_icon)
                .setContentTitle(extras.getString("title"))
                .setContentText(extras.getString("message"))
                .setContentIntent(content)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public static Intent buildLaunchIntent(Context context, PushMessage message) {
        // An unset targetPackage means the current app; when the package has no launcher activity,
        // the null intent is returned as it is.
        String packageName = message.targetPackage == null ? context.getPackageName() : message.targetPackage;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.putExtras(buildExtras(message));
        }
        return launch;
    }
}
