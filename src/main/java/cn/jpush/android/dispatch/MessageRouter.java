/*
 * Turns a raw JSON push payload into a NotificationMessage, then either posts it as a notification
 * or carries out its click action. handleMessage is the single entry point. It validates the
 * context and payload and calls parseMessage. It then branches on the opened flag: the opened path
 * either broadcasts the message to a target package through sendMessageBroadcast or starts an
 * activity built from the message. Outcomes are reported through ActionReporter with a numeric
 * status code. The push type in those reports comes from the PushDispatcher singleton, whose
 * getPushType call initializes the dispatcher if it has not run yet. Every log tag, JSON key,
 * intent action and message is looked up in the static strings table, which class initialization
 * fills before any method can run.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.PushAction;
import cn.jpush.android.api.PushIntents;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.PushUtils;
import cn.jpush.android.action.ActionReporter;

import org.json.JSONObject;

/**
 * Holds only static members and keeps no per-call state, so concurrent callers share nothing but
 * the strings table, which is written only during class initialization.
 */
public final class MessageRouter {

    /**
     * Entries are addressed by fixed index throughout the class, for example strings[5] is the tag
     * on every log call here, so changing the order of the table changes every key, tag and action
     * that reads it.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        // Fills 23 entries in order: state starts at -1, so the first literal is stored at index 0
        // by the default branch, and each later state stores the next index until case 21 writes
        // index 22 and publishes the array.
        String[] decoded = new String[23];
        String encoded = "\002)f";
        int state = -1;
        int index = 0;
        outer:
        while (true) {
            // Each literal is processed one character per pass: a pass turns decoding on, XORs
            // chars[position] with one of five keys chosen by position mod 5, advances position
            // and loops until position reaches length.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int decoding;
            // A one-character literal goes straight to the XOR step, while longer ones reach it on
            // the next pass, so each character is processed exactly once either way.
            if (length <= 1) {
                decoding = 1;
            } else {
                decoding = 0;
            }
            while (true) {
                if (decoding != 0) {
                    int counter = position;
                    while (true) {
                        char ch = chars[position];
                        byte key;
                        switch (counter % 5) {
                            case 0:
                                key = 113;
                                break;
                            case 1:
                                key = 77;
                                break;
                            case 2:
                                key = 13;
                                break;
                            case 3:
                                key = 53;
                                break;
                            default:
                                key = 86;
                        }
                        chars[position] = (char) (ch ^ key);
                        counter++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = counter;
                    decoding = 0;
                    continue;
                }
                // After the last character the string is interned and stored at index, and the
                // switch loads the next literal and advances state and index; the inner break then
                // restarts the outer loop with a fresh char array and position.
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "\036=h[3\025moG9\020)nT%\005mkT?\035(i\017v";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "\022##_&\004>e\0337\037)\177Z?\025c}@%\031cBe\023?\010I";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = value;
                            encoded = "_=hG;\030>~\\9\037cGe\003\"\005Rx\023\"\036Lr\023";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = value;
                            encoded = "<(~F7\026(_Z#\005(\177";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            encoded = "\034(~F7\026(-\\2Q$~\0253\034=yL";
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = value;
                            encoded = "\022%l[8\024!-X3\002>lR3Km";
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = value;
                            encoded = "\002%bB";
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = value;
                            encoded = "\036=h[";
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = value;
                            encoded = "\034(~F7\026(-\\%Q(`E\"\010";
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = value;
                            encoded = "\022\"cA3\0119-\\%Q#xY:";
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = value;
                            encoded = "\034(~F7\026(-V9\004!i\0258\0369-W3Q=lG%\024)";
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            decoded[index] = value;
                            encoded = "\001,\177F3\025w-";
                            state = 12;
                            index = 13;
                            break;
                        case 12:
                            decoded[index] = value;
                            encoded = "\022\"cA3\0379";
                            state = 13;
                            index = 14;
                            break;
                        case 13:
                            decoded[index] = value;
                            encoded = "\030#kZ";
                            state = 14;
                            index = 15;
                            break;
                        case 14:
                            decoded[index] = value;
                            encoded = "\0054}P";
                            state = 15;
                            index = 16;
                            break;
                        case 15:
                            decoded[index] = value;
                            encoded = "\004#\177P7\025,oY3Q.eT8\037(a\025;\024>~T1\024w-";
                            state = 16;
                            index = 17;
                            break;
                        case 16:
                            decoded[index] = value;
                            encoded = "\037\"y\\0\030.lA?\036#";
                            state = 17;
                            index = 18;
                            break;
                        case 17:
                            decoded[index] = value;
                            encoded = "\0245yG7\002";
                            state = 18;
                            index = 19;
                            break;
                        case 18:
                            decoded[index] = value;
                            encoded = "A";
                            state = 19;
                            index = 20;
                            break;
                        case 19:
                            decoded[index] = value;
                            encoded = "\034>jj?\025";
                            state = 20;
                            index = 21;
                            break;
                        case 20:
                            decoded[index] = value;
                            encoded = "\005$yY3";
                            state = 21;
                            index = 22;
                            break;
                        case 21:
                            decoded[index] = value;
                            // The static final field is assigned only after all 23 entries are
                            // stored, so no method can see a partly filled table.
                            strings = decoded;
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "\036=h[3\025moG9\020)nT%\005myZv";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                decoding = 1;
            }
        }
    }

    /**
     * Returns a NotificationMessage or null, never another PushMessage type, which is why the
     * instanceof checks in handleMessage hold for every non-null result. Keys are read with
     * optString, optInt and optJSONObject, so absent keys give an empty string, -1 or null rather
     * than an exception. Only malformed JSON or a failure inside applyExtras reaches the catch.
     */
    private static PushMessage parseMessage(Context context, String message, String uid) {
        NotificationMessage notification = new NotificationMessage();

        try {
            JSONObject json = new JSONObject(message);
            notification.messageId = json.optString(strings[21]);
            // -1 marks an absent type; any other value later overrides the displayType chosen from
            // the content block.
            int messageType = json.optInt(strings[16], -1);
            JSONObject content = json.optJSONObject(strings[18]);
            if (content != null) {
                notification.contentText = content.optString(strings[14]);
                notification.contentTitle = content.optString(strings[22]);
                notification.contentInfo = content.optString(strings[15]);
                // With an extras object the message gets applyExtras and displayType 3. Without
                // one it gets displayType 4 and actionType -1, which makes the opened path
                // broadcast instead of launching an activity. With no content block, neither
                // branch runs.
                JSONObject extras = content.optJSONObject(strings[19]);
                if (extras != null) {
                    notification.applyExtras(extras);
                    notification.displayType = 3;
                } else {
                    notification.displayType = 4;
                    notification.actionType = -1;
                }
            }

            // Example: a payload with type 5 and a content block holding extras ends with
            // displayType 5, not 3, because this override runs after the content branch.
            if (messageType != -1) {
                notification.displayType = messageType;
            }

            notification.notificationStyle = 0;
            notification.fromThirdParty = true;
            return notification;
        } catch (Throwable e) {
            // The failure report uses status 996 and falls back to strings[20] as the id when no
            // messageId had been read before the exception.
            Logger.warn(strings[5], strings[17] + e);
            ActionReporter.report(TextUtils.isEmpty(notification.messageId) ? strings[20] : notification.messageId, uid, PushDispatcher.getInstance().getPushType(context), 996, context);
            return null;
        }
    }

    /**
     * Does nothing when messageId is empty. The broadcast names a receiver permission built from
     * the package name plus strings[4], so only receivers holding that permission get it.
     */
    private static void sendMessageBroadcast(Context context, PushMessage message, String uid, int platform) {
        if (!TextUtils.isEmpty(message.messageId)) {
            Intent intent = new Intent(strings[3]);

            String packageName;
            try {
                PushIntents.addPushExtras(intent, PushIntents.buildExtras(message), platform);
                intent.putExtra(strings[0], PushAction.SDK_NAME);
                // An empty targetPackage means the app itself: with no target, both the category
                // and the permission prefix are context.getPackageName().
                if (TextUtils.isEmpty(message.targetPackage)) {
                    packageName = context.getPackageName();
                } else {
                    packageName = message.targetPackage;
                }

                intent.addCategory(packageName);
                Logger.notice(strings[5], strings[1] + packageName);
                context.sendBroadcast(intent, packageName + strings[4]);
                // Status 1000 is reported only after sendBroadcast returns without throwing.
                ActionReporter.report(message.messageId, uid, PushDispatcher.getInstance().getPushType(context), 1000, context);
            } catch (Throwable e) {
                // On any exception the intent, which may carry only some of its extras, is handed
                // to PushUtils.forwardToReceivers under the app's own package permission, and no
                // 1000 report is made.
                Logger.error(strings[5], strings[2] + e.getMessage());
                PushUtils.forwardToReceivers(context, intent, context.getPackageName() + strings[4]);
                return;
            }

        }
    }

    /**
     * Checks in order for a null context, an empty payload, a parse failure and an empty
     * messageId. Each failure sets tag and msg and falls through to the single Logger.error at the
     * end, while each successful branch returns early. When opened is false the message is posted
     * as a notification and reported with status 1018; when it is true its action is carried out,
     * with reporting left to sendMessageBroadcast.
     */
    public static void handleMessage(Context context, String message, String uid, int platform, boolean opened) {
        String tag;
        String msg;
        if (context == null) {
            tag = strings[5];
            msg = strings[11];
        } else if (TextUtils.isEmpty(message)) {
            tag = strings[5];
            msg = strings[10];
        } else {
            Logger.log(strings[5], strings[7] + message);
            PushMessage pushMessage = parseMessage(context, message, uid);
            Logger.log(strings[5], strings[13] + pushMessage);
            if (pushMessage == null) {
                tag = strings[5];
                msg = strings[12];
            } else if (TextUtils.isEmpty(pushMessage.messageId)) {
                tag = strings[5];
                msg = strings[6];
            } else {
                if (!opened) {
                    Logger.log(strings[5], strings[8]);
                    if (pushMessage instanceof NotificationMessage) {
                        PushIntents.sendNotification(context, PushIntents.buildExtras(pushMessage), platform, null, context.getPackageName(), pushMessage);
                        ActionReporter.report(pushMessage.messageId, uid, PushDispatcher.getInstance().getPushType(context), 1018, context);
                    }

                    return;
                }

                Logger.log(strings[5], strings[9]);
                if (pushMessage instanceof NotificationMessage) {
                    // actionType -1, which parseMessage sets when the content has no extras,
                    // selects the broadcast; any other value tries to launch an activity.
                    if (((NotificationMessage) pushMessage).actionType == -1) {
                        sendMessageBroadcast(context, pushMessage, uid, platform);
                    } else {
                        Intent launchIntent = PushIntents.buildLaunchIntent(context, pushMessage);
                        if (launchIntent != null) {
                            // The activity is started from the application context, which is not
                            // an Activity, so FLAG_ACTIVITY_NEW_TASK is needed. A null launch
                            // intent is skipped without any log.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.getApplicationContext().startActivity(launchIntent);
                        }
                    }
                }

                return;
            }
        }

        Logger.error(tag, msg);
    }
}
