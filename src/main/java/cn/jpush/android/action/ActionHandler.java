/*
 * Takes callbacks from the JAction interface and passes them into the push service. Action runs
 * and lifecycle events go to ServiceController and PushDispatcher. Raw responses arrive as a
 * command code plus a ByteBuffer; each is wrapped in a response type chosen by that code and
 * passed to the reply, broadcast or action-cache handlers. Timeouts for the same codes go to
 * TimeoutManager or ActionCacheManager. handleMessage branches on whether its argument is a Bundle
 * or an Intent. Every entry point except getSdkVersion, isSupportedCMD and getBinderByType first
 * checks PushAction.isInitialized and returns early when that check fails.
 */
package cn.jpush.android.action;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.jiguang.api.JAction;
import cn.jiguang.api.JResponse;
import cn.jpush.response.ActionResponse27;
import cn.jpush.response.ConnectionResponse;
import cn.jpush.response.NotificationResponse;
import cn.jpush.android.PushAction;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.dispatch.ActionCacheManager;
import cn.jpush.android.dispatch.PushDispatcher;
import cn.jpush.android.service.ServiceController;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.ServiceIntentHandler;
import cn.jpush.android.helper.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class ActionHandler implements JAction {

   /**
    * Log tags, messages, extra keys and action names are all looked up by position in this table,
    * so inserting or reordering entries shifts every lookup. decode unmasks the entries once,
    * during static initialization.
    */
   private static final String[] strings = decode(Arrays.asList(
           "hk\014rZhm\014;Rjm\0027W*$\0311Gok\026rZaj\027 Vb", "ij91Gok\026\000Fh", "Gg\014;\\hL\031<Wja\012", "hk\014rZhm\014;Rjm\0027W*$\035$VhpX;Thk\0127W",
           "7*H|\003", "bm\013\"Rrg\020\006Zka7'GKa\013!Raa", "rm\0257\\spX=U&e\026rFho\026=Dh$\033=^ke\0266", "hk\014rZhm\014;Rjm\0027W*$\014;^ck\015&\023oc\026=Ac`",
           "eh\0211X&e\033&ZijX0Aie\0341RupX4Roh\0356\011&", "oj\0147]r$\021!\023hq\024>", "/", "hkX<Vrs\027 X&m\0264\\&m\026rGnaX;]ra\026&",
           "kw\037\015Zb", "ha\014%\\to1<Ui", "gj\034 \\o`V;]ra\026&\035gg\014;\\h*-\001vT[(\000vUA6\006", "ha\014%\\toX;]`kBr",
           "ql\031&", "ka\013!Raa", "ek\015>W&j\027&\023ta\0316\023rl\035rZhp\035<G!wX3Prm\027<", "ha\014%\\toX!Ggp\035r\033",
           "eh\0211X&e\033&ZijBr", "ejV8Csw\020|Rh`\012=Zb*\010'@n**\027uTA+\032lO@", "ka\013!RaaX1\\sh\034r]ipX0V&t\031 @c`", "gj\034 \\o`V<Vr*\033=]h*;\035}HA;\006zPM,\013lEL9\034tC",
           "ejV8Csw\020|Rh`\012=Zb*\010'@n*(\000|^]'\037vUW9\025v", "ejV8Csw\020|Rh`\012=Zb*\010'@n*;\036zEO=\026", "sj\023<\\qjX9Zh`X=U&i\035!@gc\035", "ejV8Csw\020|Rh`\012=Zb*\010'@n*(\000|^]'\035cCJ=\026",
           "ha\014%\\toX6Zug\027<]cg\0147W", "ha\014%\\toX1\\hj\0351Gc`", "ka\013!RaaX;@&a\025\"G\177(X6Ait\0107W", "dq\0266_c>X",
           "gt\010\015Zb", "Vq\013:`cv\016;Pc", "dq\0266_c$\0203]bh\0356\011&", "r}\0107",
           "ejV8Csw\020|Rh`\012=Zb*\010'@n*(\000|^]'\021\177OG3", "ua\0266Vt[\0216", "eh\0211XYe\033&Zij", "hk;=]ha\033&Zpm\014+",
           "gg\014;\\h>X", "Vq\013:`cv\016;Pc", "dq\0266_c$\021!\023hq\024>", "hk\014rZhm\014;Rjm\0027W*$\0257@ue\0377\023oc\026=Ac`",
           "ki\013r\\t$\013'Cj$\0267Gqk\0129\037&m\037<\\ta\034", "vq\013:\023owX!Git\0107W*$\0257@ue\0377\023bv\027\"Cc`", "(t\035 ^ow\013;\\h*2\002fUL'\037vUW9\025v", "hkX1\\hj\0351Gor\021&J",
           "ka\013!RaaX&JvaBr", "bm\013\"Rrg\020\037Vuw\0315V", "sj\023<\\qjX1\\ki\031<W<$", "re\037!\023gj\034rRjm\031!\023ta\010>J&v\0351Vor\0356\010&p\0207\023ta\013'_r$\036=_jk\017!\023gwX3\023vq\013:Vb$\0257@ue\0377",
           "vq\013:\023owX!Git\0107W<$\027<_\177$\014+Cc$Jb\023ve\013!Vu", "Gg\014;\\hL\031<Wja\012", "sj\013'Cvk\012&Vb$\033=^ke\0266", "hk\014rZhm\014;Rjm\0027W*$\0257@ue\0377\023bv\027\"Cc`",
           "ta\013\"\\hw\035h\023"));

    // Each stored string is masked character by character with a repeating five-step XOR mask.
    private static String[] decode(List<String> masked) {
        String[] result = new String[masked.size()];
        for (int index = 0; index < result.length; index++) {
            char[] chars = masked.get(index).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                // XOR with the same mask value undoes itself. For example, position 7 gives 7 % 5
                // = 2, which selects mask 120.
                chars[position] = (char) (chars[position] ^ mask(position));
            }
            // Each result is interned, so equal strings share the pooled instance.
            result[index] = new String(chars).intern();
        }
        return result;
    }

    /**
     * The mask repeats every five characters, so positions 0, 5 and 10 all use 6, and position 4
     * uses 51.
     */
    private static int mask(int position) {
        switch (position % 5) {
            case 0:
                return 6;
            case 1:
                return 4;
            case 2:
                return 120;
            case 3:
                return 82;
            default:
                return 51;
        }
    }

    @Override
    public String getSdkVersion() {
        // The version is a fixed table entry, not something computed at runtime.
        return strings[4];
    }

    @Override
    public void onActionRun(Context context, long time, Bundle data, Object act) {
        Logger.info(strings[2], strings[1]);
        // Returns without running the action when the SDK has not been initialized.
        if(!PushAction.isInitialized(context)) {
            Logger.warn(strings[2], strings[0]);
            return;
        }
        // act is cast to Handler without a type check, so callers must pass a Handler (or null),
        // or a ClassCastException is thrown.
        ServiceController.getInstance(context).runAction(data, (Handler)act);

    }

    @Override
    public void onEvent(Context context, long time, int event) {
        if(!PushAction.isInitialized(context)) {
            Logger.warn(strings[2], strings[3]);
            return;
        }
        // Event 0 is ignored. Event 1 starts the dispatcher and then broadcasts with the
        // application context. Event 19 notifies the controller. All other codes are ignored.
        switch(event) {
            case 0:
                break;
            case 1:
                PushDispatcher.getInstance().start(context);
                PushDispatcher.getInstance().broadcastAction(context.getApplicationContext());
                break;
            case 19:
                ServiceController.getInstance(context).handleEvent();
            default:
                break;
        }
    }

    @Override
    public boolean isSupportedCMD(int cmd) {
        // These are the same codes dispatchMessage wraps in a response type (3, 10, 27, 28, 29),
        // so the two lists must be kept in step.
        switch (cmd) {
            case 3:
            case 10:
            case 27:
            case 28:
            case 29:
                return true;
            default:
                return false;
        }

    }

    @Override
    public IBinder getBinderByType(String type) {
        // No binder is offered for any type; callers always get null.
        return null;
    }

    @Override
    public long dispatchMessage(Context context, long timeout, int cmd, Object act, ByteBuffer stream) {
        Logger.debug(strings[2], strings[49]);

        // Returns -1 instead of a request id when the SDK is not initialized.
        if(!PushAction.isInitialized(context)) {
            Logger.warn(strings[2], strings[55]);
            return -1;
        }

        JResponse baseResponse = null;
        switch (cmd) {
            case 3:
                baseResponse = new NotificationResponse(act, stream);
                break;
            case 10:
            // Codes 10, 28 and 29 share ConnectionResponse; the later switch on getCommand tells
            // them apart.
            case 28:
            case 29:
                baseResponse = new ConnectionResponse(act, stream);
                break;
            case 27:
                baseResponse = new ActionResponse27(act, stream);
                break;
            // Any other code leaves baseResponse null, so none of the handling below runs for it.
            default:
                Logger.warn(strings[53], strings[54]);
                break;
        }
        // While the service is stopped only notification responses of type 20 are processed.
        if (ServiceInterface.isStopped(context)) {
            Logger.debug(strings[2], strings[52]);
            if (baseResponse != null && (baseResponse instanceof NotificationResponse)) {
                NotificationResponse nResponse = (NotificationResponse) baseResponse;
                // Returning -1 drops the response. Responses of the other classes pass this check
                // and continue.
                if (nResponse.getMessageType() != 20) {
                    return -1;
                }
            }
        }
        if (baseResponse != null) {
            Logger.info(strings[2], strings[56] + baseResponse.toString());
            // Routing here uses the command stored in the response, not the cmd argument.
            switch (baseResponse.getCommand()) {
                case 29:
                case 28:
                    ConnectionResponse connectionResponse = (ConnectionResponse) baseResponse;
                    // The fully qualified name selects the PushDispatcher in this package, not the
                    // imported dispatch one. Command 28 maps to broadcast type 1 and 29 to type 2,
                    // and the broadcast's result is returned in place of the rid.
                    return cn.jpush.android.action.PushDispatcher.sendActionBroadcast(context, connectionResponse.getPayload(), baseResponse.getCommand() == 28 ? 1 : 2, baseResponse.getRid());
                case 3:
                    // Replies use PushAction.appContext rather than the context passed in, and the
                    // reply handler's result is returned directly.
                    return ReplyHandler.handle(PushAction.appContext, timeout, baseResponse);
                case 27:
                    // A code of 0 marks the cached action as succeeded; any other code is passed
                    // on as the failure reason.
                    if (baseResponse.code == 0) {
                        ActionCacheManager.getInstance().onSuccess(context, baseResponse.getRid());
                    } else {
                        ActionCacheManager.getInstance().onFailure(context, baseResponse.getRid(), baseResponse.code);
                    }
                    break;
                case 10:
                    // Command 10 is only logged and then falls through to return the rid.
                    Logger.warn(strings[2], strings[51]);
                    break;
                default:
                    Logger.warn(strings[2], strings[50] + baseResponse.getCommand());
            }
        }

        // Commands 27 and 10 end here and return the response's rid.
        return baseResponse.getRid();

    }

    @Override
    public void dispatchTimeOutMessage(Context context, long timeout, long rid, int cmd) {
        Logger.debug(strings[2], strings[5]);

        if(!PushAction.isInitialized(context)) {
            Logger.warn(strings[2], strings[7]);
            return;
        }

        // Timeouts are routed by the same codes as responses, except 3, which has no timeout
        // handling and only reaches the default log.
        switch (cmd) {
            case 10:
            case 28:
            case 29:
                // The connection-type commands 10, 28 and 29 share TimeoutManager, keyed by the
                // request id.
                TimeoutManager.getInstance(context).onTimeout(rid);
                break;
            case 27:
                ActionCacheManager.getInstance().onTimeout(context, rid);
                break;
            default:
                Logger.debug(strings[2], strings[6]);
                break;
        }

    }

    @Override
    public void handleMessage(Context context, long messageId, Object args) {
        if(!PushAction.isInitialized(context)) {
            Logger.warn(strings[2], strings[43]);
            return;
        }
        // A null argument is ignored, a Bundle is only logged, an Intent is routed by its action,
        // and anything else is logged.
        if(args == null) {
            return;
        } else if(args instanceof Bundle) {
            ServiceController.getInstance(context);
            Bundle bundle = (Bundle) args;
            if(bundle != null) {
                Logger.verbose(strings[41], strings[31] + bundle.toString());
                bundle.getInt(strings[16]);
                Logger.verbose(strings[41], strings[34] + bundle.toString());
                return;
            }
            Logger.verbose(strings[41], strings[42]);
        } else if(args instanceof Intent) {
            ServiceIntentHandler.getInstance();
            Intent intent = (Intent) args;
            if(intent == null) {
                Logger.error(strings[33], strings[9]);
                return;
            }
            String action;
            // getAction is wrapped so that a NullPointerException there ends handling with an
            // error log instead of propagating.
            try {
                action = intent.getAction();
                Logger.info(strings[33], strings[40] + action);
            } catch (NullPointerException e) {
                Logger.error(strings[33], strings[18]);
                return;
            }
            // Initialization is checked again against the application context, and a null action
            // stops handling.
            if(!PushAction.isInitialized(context.getApplicationContext()) || action == null) {
                return;
            }
            // Actions are checked in order, so an exact match on the report action wins before the
            // prefix checks below.
            if(strings[21].equals(action)) {
                PushDispatcher.getInstance().report(context);
                return;
            }
            if(action.startsWith(strings[24])) {
                try {
                    // When the service is blocked, incoming messages are dropped before any extra
                    // is read.
                    if(ServiceInterface.isBlocked(context)) {
                        Logger.warn(strings[33], strings[45]);
                        return;
                    }
                    int type = intent.getIntExtra(strings[35], 0);
                    Logger.debug(strings[33], strings[48] + type);
                    String message = intent.getStringExtra(strings[17]);
                    // A message intent needs a non-empty message extra. The other extras go to
                    // MessageProcessor.parse as they are and may be null.
                    if(TextUtils.isEmpty(message)) {
                        Logger.error(strings[33], strings[30]);
                        return;
                    }
                    String extra = intent.getStringExtra(strings[37]);
                    PushMessage entity = MessageProcessor.parse(context, message,
                            intent.getStringExtra(strings[32]), extra,
                            intent.getStringExtra(strings[12]));
                    if(entity == null) {
                        Logger.warn(strings[33], strings[22]);
                        return;
                    }
                    // Marks the parsed message as having arrived through an intent before it is
                    // processed.
                    entity.fromIntent = true;
                    MessageProcessor.process(context, entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // This action is accepted and ignored.
            if(action.equals(strings[14])) {
                return;
            }
            // The connectivity branch matches its action case-insensitively and only logs. MMS and
            // SUPL network types, the boolean extra, CONNECTED, DISCONNECTED and any other state
            // each end in a log line and a return.
            if(action.equalsIgnoreCase(strings[23])) {
                NetworkInfo networkInfo = intent.getParcelableExtra(strings[13]);
                if(networkInfo == null) {
                    Logger.warn(strings[33], strings[11]);
                    return;
                }
                Logger.debug(strings[33], strings[15] + networkInfo.toString());
                if(ConnectivityManager.TYPE_MOBILE_MMS == networkInfo.getType() || ConnectivityManager.TYPE_MOBILE_SUPL == networkInfo.getType()) {
                    Logger.debug(strings[33], strings[44]);
                    return;
                }
                if(intent.getBooleanExtra(strings[39], false)) {
                    Logger.debug(strings[33], strings[47]);
                    return;
                }
                if(NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    Logger.debug(strings[33], strings[29]);
                    return;
                }
                if(NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                    Logger.debug(strings[33], strings[28]);
                    return;
                }
                Logger.debug(strings[33], strings[19] + networkInfo.getState() + strings[10]);
                return;
            }
            // Intents with this prefix are passed whole to ServiceIntentHandler.
            if(action.startsWith(strings[27])) {
                ServiceIntentHandler.handleIntent(context, intent);
                return;
            }
            if(action.startsWith(strings[36])) {
                Logger.notice(strings[33], strings[20] + intent.getStringExtra(strings[38]));
                try {
                    // The incoming extras are copied onto a new broadcast with this package's name
                    // as its category. It is sent with a permission made from the package name
                    // plus a fixed suffix, so only receivers holding that permission get it.
                    Intent broadcast = new Intent(strings[25]);
                    broadcast.putExtras(intent);
                    broadcast.addCategory(context.getPackageName());
                    context.sendBroadcast(broadcast, context.getPackageName() + strings[46]);
                } catch (Throwable e) {
                    Logger.error(strings[33], strings[8] + e.getMessage());
                }
            }
        } else {
            // Arguments of any other type are only logged.
            Logger.info(strings[2], strings[26]);
        }
    }
}
