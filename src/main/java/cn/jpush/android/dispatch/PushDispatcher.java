/*
 * Process-wide singleton that picks a push backend for the device and forwards lifecycle calls and
 * push ids to it. The first call with a non-null context runs ensureInitialized, which asks
 * PushTypeResolver for a type byte and creates the matching PushWorker. start, stop, resume and
 * report then delegate to that worker, while deliver and report pass a push id to the core SDK
 * through sendToReceiver. pushType and worker are shared by all callers; ensureInitialized is
 * synchronized, but the public methods read both fields outside that lock. A pushType of 0 means
 * no backend, and each lifecycle entry point then stops after a verbose log.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.MultiSpHelper;
import cn.jiguang.api.SdkType;
import cn.jpush.android.PushAction;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.service.PushReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The constructor is private, so getInstance is the only way to obtain an instance.
 */
public class PushDispatcher {

    /**
     * Filled once in the static initializer and read by position; strings[7] is the tag on every
     * log call, and strings[13] is the null-context message.
     */
    private static final String[] strings;

    /**
     * volatile so the unsynchronized first check in getInstance cannot see a partly constructed
     * object.
     */
    private static volatile PushDispatcher instance;
    /**
     * Set after the first worker resolution; later calls resolve the type again only while
     * pushType is nonzero and worker is still null.
     */
    private AtomicBoolean initialized;
    /**
     * Type byte from PushTypeResolver: 1, 2 and 3 create a worker and 0 means no backend. Any
     * other nonzero value leaves worker null but still lets ensureInitialized return true.
     */
    private byte pushType;
    /**
     * Null until initWorker creates it; callers test it again even after ensureInitialized returns
     * true.
     */
    private PushWorker worker;

    // Decodes the obfuscated string table.
    static {
        // Uses the same one-character-per-pass XOR scheme with its own five keys, filling 24
        // entries in index order; case 22 stores the last one and publishes the array.
        String[] decoded = new String[24];
        String encoded = ":O}wH+\037rpH!Qtt\011&[+8";
        int state = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int decoding;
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
                                key = 79;
                                break;
                            case 1:
                                key = 63;
                                break;
                            case 2:
                                key = 17;
                                break;
                            case 3:
                                key = 24;
                                break;
                            default:
                                key = 41;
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
                // After the last character the value is interned and stored at index, and the
                // switch queues the next literal; the inner break restarts the outer loop so the
                // new literal gets a fresh char array and position.
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "?Jbpv&[N";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "?Jbpv;Fa}";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = value;
                            encoded = ".\\eqF!";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = value;
                            encoded = ",WpvG*S1qMo^}jL.[h8\\?S~yM*[";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            encoded = "!P1{A.Q\177}EoH~jB*M";
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = value;
                            encoded = "\037Jbpm&Lay],Wtj";
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = value;
                            encoded = ",WpvG*S1qMu\037";
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = value;
                            encoded = "?Jbpv&[";
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = value;
                            encoded = "oMthF=K1~H&St|\023o";
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = value;
                            encoded = ",Q?rY:Ly6H![cw@+\021amZ'\021C]o\035zBPv\006{";
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = value;
                            encoded = "c\037dhE ^u}Mu\037";
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            decoded[index] = value;
                            encoded = ",P\177lL7K1qZoQdtE";
                            state = 12;
                            index = 13;
                            break;
                        case 12:
                            decoded[index] = value;
                            encoded = "?Jbp\011;Fa}\023o";
                            state = 13;
                            index = 14;
                            break;
                        case 13:
                            decoded[index] = value;
                            encoded = ";Wt8M*Ix{LoPw~L=L1vFoOdkAo\\yyG!Z}";
                            state = 14;
                            index = 15;
                            break;
                        case 14:
                            decoded[index] = value;
                            encoded = "=Zaw[;";
                            state = 15;
                            index = 16;
                            break;
                        case 15:
                            decoded[index] = value;
                            encoded = "oLey[;\037wy@#Zu\"\011";
                            state = 16;
                            index = 17;
                            break;
                        case 16:
                            decoded[index] = value;
                            encoded = "=ZbwE9Zu8Y:Ly8]6Ot\"\011";
                            state = 17;
                            index = 18;
                            break;
                        case 17:
                            decoded[index] = value;
                            encoded = "oMtk\\\"Z1~H&St|\023o";
                            state = 18;
                            index = 19;
                            break;
                        case 18:
                            decoded[index] = value;
                            encoded = "+Z}q_*M+8";
                            state = 19;
                            index = 20;
                            break;
                        case 19:
                            decoded[index] = value;
                            encoded = "=ZwjL<W1z[ ^u{H<K1~H&St|\023o";
                            state = 20;
                            index = 21;
                            break;
                        case 20:
                            decoded[index] = value;
                            encoded = "<[zlP?Z";
                            state = 21;
                            index = 22;
                            break;
                        case 21:
                            decoded[index] = value;
                            encoded = "oLewYoYpqE*[+8";
                            state = 22;
                            index = 23;
                            break;
                        case 22:
                            decoded[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "!Pe8[*Xxk]*Mt|\0118Vep\011;Wt8A Le4\011:O}wH+\037bs@?Ot|";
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
     * pushType starts at 0, so getPushType called with a null context before any initialization
     * returns 0.
     */
    private PushDispatcher() {
        this.initialized = new AtomicBoolean(false);
        this.pushType = 0;
    }

    /**
     * Double-checked locking: the outer check avoids taking the class lock once the instance
     * exists, and the inner check stops two racing threads from building two instances.
     */
    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }

        return instance;
    }

    /**
     * Sends pushId to the core SDK as an action bundle tagged with the current pushType. It
     * requires a worker and a valid core registration, then compares pushId with the id stored
     * under strings[2] plus the type number; for example, when pushType is 3 the key is strings[2]
     * followed by "3". This method only reads that stored value and never writes it.
     */
    private void sendToReceiver(Context context, String pushId) {
        try {
            if (this.worker != null) {
                if (!JCoreInterface.isValidRegistered()) {
                    Logger.error(strings[7], strings[1]);
                    return;
                }

                String savedId = MultiSpHelper.getString(context, strings[2] + this.pushType, null);
                Logger.debug(strings[7], strings[8] + pushId + strings[12] + savedId);
                // Nothing to send when the id matches the stored one.
                boolean alreadySent;
                // Both ids must be non-empty to count as a match, so an empty or null pushId is
                // always sent, even when nothing is stored.
                if (!TextUtils.isEmpty(savedId) && !TextUtils.isEmpty(pushId) && TextUtils.equals(pushId, savedId)) {
                    alreadySent = true;
                } else {
                    alreadySent = false;
                }

                if (alreadySent) {
                    Logger.debug(strings[7], strings[5]);
                    return;
                }

                Logger.debug(strings[7], strings[0] + pushId);
                byte currentType = this.pushType;
                Bundle bundle = new Bundle();
                // The bundle carries the value strings[11] under strings[4], the id under
                // strings[9] and the type byte under strings[3]. strings[11] is also the intent
                // action that broadcastAction uses.
                bundle.putString(strings[4], strings[11]);
                bundle.putString(strings[9], pushId);
                bundle.putByte(strings[3], currentType);
                JCoreInterface.sendAction(context, PushAction.SDK_NAME, bundle);
                return;
            }

            Logger.error(strings[7], strings[6]);
        } catch (Throwable e) {
            // Any exception, including one from the preference read or sendAction, is logged with
            // the push type in front and not rethrown.
            Logger.error(strings[7], this.pushType + strings[10] + e);
        }

    }

    /**
     * Resolves the type on every call and overwrites pushType. worker is replaced only for types
     * 1, 2 and 3, so for any other value it keeps what it held before, which is null on the first
     * call.
     */
    private void initWorker(Context context) {
        this.pushType = PushTypeResolver.resolve(context);
        Logger.debug(strings[7], strings[18] + this.pushType);
        switch (this.pushType) {
            case 1:
                this.worker = new LocalWorker();
                return;
            case 2:
                this.worker = new ChannelWorker(context);
                return;
            // Type 3 runs on into case 4, whose return ends the method just as a break would.
            case 3:
                this.worker = new ServiceWorker(context);
            case 4:
                return;
        }
    }

    /**
     * Synchronized so that two threads cannot both run the first resolution. Returns true for any
     * nonzero pushType even when worker stays null, as with type 4, which is why callers test
     * worker again. In that case each call re-runs initWorker and resolves the type afresh, twice
     * on the very first call.
     */
    private synchronized boolean ensureInitialized(Context context) {
        if (context == null) {
            Logger.error(strings[7], strings[13]);
            return false;
        }

        if (!this.initialized.get()) {
            this.initWorker(context);
            this.initialized.set(true);
        }

        Logger.info(strings[7], strings[14] + this.pushType);
        if (this.pushType != 0) {
            if (this.worker == null) {
                this.initWorker(context);
            }

            return true;
        }

        return false;
    }

    /**
     * Only start consults JPushInterface.isPushStopped; stop and resume call the worker whatever
     * that setting is. Exceptions from the worker are logged with the push type and swallowed.
     */
    public final void start(Context context) {
        if (context == null) {
            Logger.warn(strings[7], strings[13]);
            return;
        }

        if (this.ensureInitialized(context)) {
            try {
                if (this.worker == null || JPushInterface.isPushStopped(context.getApplicationContext())) {
                    Logger.error(strings[7], strings[6]);
                    return;
                }

                this.worker.start(context);
                return;
            } catch (Throwable e) {
                Logger.error(strings[7], this.pushType + strings[17] + e);
                return;
            }
        }

        Logger.verbose(strings[7], strings[15]);
    }

    /**
     * The message string itself is passed to sendToReceiver as the push id, so it goes through the
     * same registration check and stored-id comparison.
     */
    public final void deliver(Context context, String message) {
        if (context == null) {
            Logger.warn(strings[7], strings[13]);
            return;
        }

        Logger.debug(strings[7], strings[20] + message);
        if (!ensureInitialized(context)) {
            Logger.verbose(strings[7], strings[15]);
            return;
        }

        sendToReceiver(context, message);
    }

    /**
     * Calls worker.stop once initialization succeeds; a null worker, as with a type that creates
     * none, is logged rather than thrown.
     */
    public final void stop(Context context) {
        if (context == null) {
            Logger.warn(strings[7], strings[13]);
            return;
        }

        if (this.ensureInitialized(context)) {
            try {
                if (this.worker != null) {
                    this.worker.stop(context);
                    return;
                }

                Logger.error(strings[7], strings[6]);
                return;
            } catch (Throwable e) {
                Logger.error(strings[7], this.pushType + strings[23] + e);
                return;
            }
        }

        Logger.verbose(strings[7], strings[15]);
    }

    /**
     * Follows the same guards as stop: a null-context check, initialization, then a null check on
     * worker before worker.resume.
     */
    public final void resume(Context context) {
        if (context == null) {
            Logger.warn(strings[7], strings[13]);
            return;
        }

        if (this.ensureInitialized(context)) {
            try {
                if (this.worker != null) {
                    this.worker.resume(context);
                    return;
                }

                Logger.error(strings[7], strings[6]);
                return;
            } catch (Throwable e) {
                Logger.error(strings[7], this.pushType + strings[19] + e);
                return;
            }
        }

        Logger.verbose(strings[7], strings[15]);
    }

    /**
     * Needs an initialized nonzero type but not a worker. It sends an explicit broadcast to the
     * PushReceiver class with action strings[11] and the name JPUSH under strings[22], so only
     * that component receives it.
     */
    public final void broadcastAction(Context context) {
        if (context == null) {
            Logger.warn(strings[7], strings[13]);
            return;
        }

        if (this.ensureInitialized(context)) {
            try {
                Intent intent = new Intent(context, PushReceiver.class);
                intent.setAction(strings[11]);
                Bundle bundle = new Bundle();
                bundle.putString(strings[22], SdkType.JPUSH.name());
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
                return;
            } catch (Throwable e) {
                Logger.warn(strings[7], strings[21] + e);
                return;
            }
        }

        Logger.verbose(strings[7], strings[15]);
    }

    /**
     * For pushType 2 the worker's getPushId is called but its result is not passed on here; for
     * other types the id goes through sendToReceiver and its duplicate check.
     */
    public final void report(Context context) {
        if (context == null) {
            Logger.warn(strings[7], strings[13]);
        } else {
            Logger.debug(strings[7], strings[16]);
            if (!this.ensureInitialized(context)) {
                Logger.verbose(strings[7], strings[15]);
                return;
            }

            try {
                if (this.worker == null) {
                    Logger.error(strings[7], strings[6]);
                    return;
                }

                if (this.pushType == 2) {
                    this.worker.getPushId(context);
                    return;
                }

                this.sendToReceiver(context, this.worker.getPushId(context));
            } catch (Throwable e) {
                Logger.error(strings[7], this.pushType + strings[10] + e);
            }
        }

    }

    /**
     * Calls ensureInitialized first, so the first call with a valid context resolves the type and
     * creates the worker as a side effect. With a null context it returns the current value, which
     * is 0 if nothing was initialized yet. MessageRouter uses this for each report it makes.
     */
    public final byte getPushType(Context context) {
        this.ensureInitialized(context);
        return this.pushType;
    }
}
