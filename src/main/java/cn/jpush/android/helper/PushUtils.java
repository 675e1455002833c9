/*
 * Helpers for a push client that build and deliver push intents and broadcasts, check manifest
 * components, permissions and network state, gate delivery by a push schedule and a quiet-time
 * window, and set up WebViews. Every key, action, permission pattern and log text comes from the
 * shared decodedStrings array. That array is filled once by the static initializer before any
 * method can run. createPushIntent relies on isAppInForeground and setExplicitComponent,
 * forwardToReceivers relies on findReceiverNames, and buildDeviceInfoJson relies on
 * getNetworkTypeName. checkPushComponents tests that an activity exists for the same action that
 * createPushIntent sets.
 */
package cn.jpush.android.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.MultiSpHelper;
import cn.jpush.android.PushSchedule;
import cn.jpush.android.action.ActionReporter;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.DaemonService;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushUtils {

  /**
   * The only shared state: a fixed array read by position everywhere below, so an entry's index is
   * its identity and reordering the table changes every call site that uses it.
   */
  private static final String[] decodedStrings;

  static {
    // The size must match the table's 77 entries, because the loop reads table[parse] for every
    // slot; a shorter table would throw while the class is loading.
    String[] strings = new String[77];
    String[] table = {
        "R4\022\011\022I/\\\034\031U{\014\030\005\\2\017\016\036^5\\\020\002B/\\\023\030E{\036\030WT6\014\011\016", "_4\\\016\022C-\025\036\022\021=\023\017WE3\031]\037^(\010Z\004\021?\035\030\032^5\\\034\024E2\023\023M\021", "A4\014P\002A{\021\030\004B:\033\030\004\021,\025\021\033\0215\023\011WB3\023\012", "u:\031\020\030_\010\031\017\001X8\031]\036B{\022\022\003\021?\031\036\033P)\031\031M\021",
        "a4\014*\036_\032\037\011\036G2\010\004WX(\\\023\030E{\030\030\024]:\016\030\023\013{", "a.\017\0256R/\025\013\036E\"\\\024\004\0215\023\011WU>\037\021\026C>\030GW", "R5R\027\007D(\024S\026_?\016\022\036Uu\014\010\004Yu/58f\004,<0t", "a.\017\025\"E2\020\016",
        "a.\017\0256R/\025\013\036E\"\\\020\002B/\\\031\022R7\035\017\022\021/\024\030WA:\033\030WP8\010\024\030_{\013\024\003Y{\010\025\022\021+\035\036\034P<\031]\024P/\031\032\030C\"", "R3\031\036\034X5\033]\003Y>\\\015\002B3\\\036\030\\+\023\023\022_/\017", "R5R\027\007D(\024S\026_?\016\022\036Uu\014\010\004Yu/58f\025", "R5R\027\007D(\024S\026_?\016\022\036Uu\014\010\004Yu3-2\177\0368",
        "_4\\\017\022R>\025\013\022C{\032\022\005\021", "\035{\035\036\003X4\022GW", "W4\016\012\026C?\\\033\026X7\031\031M\021", "\\4\011\023\003T?",
        "T#\010\030\005_:\020]\004E4\016\034\020T{\025\016W_4\010]\032^.\022\011\022U", "R4\022\023\022R/\025\013\036E\"", "P8\010\024\001X/\005", "\\>\017\016\026V>",
        "\035{\014\034\024Z:\033\030M\021", "\\>\017\016\026V>\\\037\005^:\030\036\026B/\\\033\026X7\031\031M\021", "P+\014\"\034T\"", "\035{\037\022\031E>\022\011WE\"\014\030M\021",
        "T#\010\017\026B", "\035{\014\034\016]4\035\031M\021", "E2\010\021\022", "\\>\017\016\026V>\\\037\005^:\030\036\026B/\\\016\022_/P]\007T)\021\024\004B2\023\023W",
        "\035{\037\022\031E>\022\011M\021", "\035{\021\016\020\0212\030GW", "R5R\027\007D(\024S\026_?\016\022\036Uu\014\010\004Yu18$b\032;8", "\\>\017\016\026V>F]\026A+\\\026\022H{",
        "\035{\010\024\003]>F]", "\024(R\015\022C6\025\016\004X4\022S=a\016/5(|\036/.6v\036", "\\(\033\"\036U", "R4\022\011\022_/#\011\016A>",
        "\035{\031\005\003C:\017GW", "A:\005\021\030P?", "_4\\\021\026D5\037\025WX5\010\030\031E{\032\022\005\021/\024\024\004\021+\035\036\034P<\031", "A:\037\026\026V>\\\023\026\\>\\\024\004\021>\021\015\003H",
        "d\017:PO", "\034", "A.\017\025WE2\021\030M\021", "_4\\\015\002B3\\\011\036\\>\\\016\022E",
        "A.\017\025WX(\\\011\002C5\031\031W^=\032", "^.\010\016\036U>\\\011\037T{\014\010\004Y{\010\024\032Ta\\", "A.\017\025(T5\035\037\033T?", "\035{\035\036\003X4\022GW",
        "P+\014]\025C4\035\031\024P(\010]\021P2\020\030\023\013{", "S.\022\031\033T{\025\016W_.\020\021", "D5\027\023\030F5", "B>\035\017\024Y\031\023\005=P-\035?\005X?\033\030(",
        "P8\037\030\004B2\036\024\033X/\005", "P8\037\030\004B2\036\024\033X/\005)\005P-\031\017\004P7", "A.\017\025(\\>\017\016\026V>", "A4\014\012\036_",
        "\021/\023]", "\021v\\", "\013", "T5\0305\030D)",
        "\013", "\013", "B/\035\017\003y4\011\017", "_4\013]",
        "\035{\015\010\036T/\\\033\005^6\\", "B/\035\017\003|2\022\016", "T5\0300\036_(", "X5\\\014\002X>\010]\003X6\031]",
        "@.\025\030\003n/\025\020\022", "R3\035\023\031T7", "\\4\030\030\033", "U>\012\024\024T",
        "^:\025\031", "a\016/5(~\03259", "E\"\014\030", "_>\010\012\030C0",
        "^(#\013\022C(\025\022\031"
    };
    // Each table entry is turned into its string independently, so entries do not depend on each
    // other.
    for (int parse = 0; parse < strings.length; parse++) {
      String rawData = table[parse];
      char[] charArray = rawData.toCharArray();
      int length = charArray.length;
      // The do-while runs its body before testing the bound, so it needs a non-empty entry; every
      // table entry has at least one character.
      int currIndex = 0;
      // 按下标循环使用五个掩码值对每个字符做异或
      do {
        // The mask depends only on the character's position within its entry: for example, index 7
        // gives 7 % 5 = 2 and mask 124, and index 5 gives 0 and mask 49.
        int keyIndex = currIndex % 5;
        int mask =
            keyIndex == 0 ? 49 : keyIndex == 1 ? 91 : keyIndex == 2 ? 124 : keyIndex == 3 ? 125 : 119;
        charArray[currIndex] = (char) (charArray[currIndex] ^ mask);
        currIndex++;
      } while (currIndex < length);
      // Interning makes equal results share one String instance.
      strings[parse] = new String(charArray).intern();
    }
    decodedStrings = strings;
  }

  /**
   * 创建携带推送消息的 Activity Intent
   *
   * @param context        Context 对象，用于获取包名和包内组件
   * @param message        推送消息对象
   * @param meetPopCondition 未使用
   * @return 携带推送消息的 Intent
   */
  public static Intent createPushIntent(
      Context context, PushMessage message, boolean meetPopCondition) {
    // Built as an implicit intent: the action plus the app's own package as a category selects the
    // target activity, and the component is filled in only on older platforms.
    Intent pushIntent = new Intent();
    pushIntent.putExtra(decodedStrings[55], false);
    pushIntent.putExtra(decodedStrings[54], message);

    pushIntent.setAction(decodedStrings[6]);
    pushIntent.addCategory(context.getPackageName());
    pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // When the app process is not in the foreground, the clear-task flag is added so the task is
    // cleared before the activity starts.
    if (!isAppInForeground(context)) {
      pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    setExplicitComponent(context, pushIntent);
    return pushIntent;
  }

  /**
   * 构建设备信息的JSON字符串
   *
   * @param context     上下文对象，用于获取设备信息
   * @param networkType 写入JSON的附加值
   * @return 返回包含设备信息的JSON字符串
   */
  public static String buildDeviceInfoJson(Context context, String networkType) {
    // 获取Android系统版本，格式为 "版本号,SDK版本"
    String androidVersion = Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
    // 获取设备型号
    String deviceModel = Build.MODEL;

    // Reads a value through ConfigReader using table entries 73 and 72; entry 72 is also the JSON
    // key the value is stored under.
    String oaid = ConfigReader.readString(context, decodedStrings[73], decodedStrings[72]);

    // 获取设备名
    String deviceProduct = Build.DEVICE;
    // 获取当前设备的渠道信息，如果为空则使用空格
    String channel = JCoreInterface.getChannel();
    // An empty channel is replaced by a single space so the JSON field is never empty.
    if (TextUtils.isEmpty(channel)) {
      channel = " ";
    }

    // 获取当前设备的网络连接类型
    String networkConnectionType = getNetworkTypeName(context);

    // 创建一个JSON对象，用于存储设备信息
    JSONObject jsonObj = new JSONObject();
    // Keys are written in order, so if one put throws, the returned JSON still holds every key
    // written before it and none after.
    try {
      // 将各类设备信息存入JSON对象
      jsonObj.put(decodedStrings[76], androidVersion);
      jsonObj.put(decodedStrings[70], deviceModel);
      jsonObj.put(decodedStrings[72], oaid);
      jsonObj.put(decodedStrings[71], deviceProduct);
      jsonObj.put(decodedStrings[69], channel);
      jsonObj.put(decodedStrings[75], networkConnectionType);
      // The caller's networkType is stored under its own key, separate from the connection type
      // found by getNetworkTypeName.
      jsonObj.put(decodedStrings[74], networkType);
    } catch (JSONException e) {
      // 写入JSON时发生异常，忽略
    }
    // 返回JSON对象的字符串表示
    return jsonObj.toString();
  }

  /**
   * 查找接收指定 Intent 的广播接收器的类名列表
   *
   * @param context    Context 对象，用于获取 PackageManager
   * @param intent     广播 Intent
   * @param permission 接收器所在包须拥有的权限，为空则不检查
   * @return 广播接收器的类名列表
   */
  public static List<String> findReceiverNames(Context context, Intent intent, String permission) {
    // The list is never null; on any failure it holds whatever names were collected before the
    // exception.
    List<String> receiverNames = new ArrayList<>();
    try {
      // 查询能够接收指定 Intent 的 BroadcastReceiver
      List<ResolveInfo> resolveInfos =
          context.getPackageManager().queryBroadcastReceivers(intent, 0);
      PackageManager packageManager = context.getPackageManager();
      // 遍历解析信息列表，收集广播接收器的类名
      for (ResolveInfo info : resolveInfos) {
        // Entries without activityInfo or with an empty class name are skipped.
        if (info.activityInfo != null) {
          String receiverName = info.activityInfo.name;
          if (!TextUtils.isEmpty(receiverName)) {
            // With no permission given, every named receiver is kept; otherwise the permission is
            // checked against the receiver's own package, not the caller's.
            boolean hasPermission = true;
            if (!TextUtils.isEmpty(permission)) {
              // 检查接收器所在的包是否拥有指定的权限
              hasPermission =
                  packageManager.checkPermission(permission, info.activityInfo.packageName)
                      == PackageManager.PERMISSION_GRANTED;
            }

            if (hasPermission) {
              // 接收器满足权限要求，添加到接收器列表中
              receiverNames.add(receiverName);
            }
          }
        }
      }
    } catch (Exception e) {
      // 在查询过程中发生异常，暂时不处理
    }
    // Names are returned bare, without package names; forwardToReceivers pairs them with the
    // caller's package.
    return receiverNames;
  }

  /**
   * 为给定的Intent设置显式组件
   *
   * @param context 上下文对象，用于访问PackageManager
   * @param intent  要设置显式组件的Intent
   */
  private static void setExplicitComponent(Context context, Intent intent) {
    // 检查Android版本是否低于5.0 (API 21)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      // Runs only below API 21; on newer versions the intent stays implicit and is resolved by
      // action and category.
      try {
        // 查询可以处理此Intent的活动
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, 0);
        // 遍历所有的活动解析信息
        for (ResolveInfo handler : handlers) {
          // 检查活动的信息是否非空
          if (handler.activityInfo != null) {
            // 获取活动的名字
            String targetActivityName = handler.activityInfo.name;
            // 如果活动名字非空
            if (!TextUtils.isEmpty(targetActivityName)) {
              // 设置Intent的组件为找到的第一个活动
              intent.setComponent(new ComponentName(context, targetActivityName));
              // Only the first handler with a non-empty name is used, and it is paired with the
              // caller's package through the Context-based ComponentName.
              return;
            }
          }
        }
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Broadcasts a received push message to the app named in the message, then reports it. Any
   * Throwable is caught and logged, and the report is skipped when an earlier step fails.
   */
  public static void sendPushMessageBroadcast(Context context, PushMessage pushMessage) {
    try {
      Intent intent = new Intent(decodedStrings[30]);
      Logger.verbose(decodedStrings[7],
          decodedStrings[31] + pushMessage.appKey + decodedStrings[28] + pushMessage.content
              + decodedStrings[23] + pushMessage.contentType + decodedStrings[32] + pushMessage.title
              + decodedStrings[36] + pushMessage.extras + decodedStrings[29] + pushMessage.messageId
              + decodedStrings[25] + pushMessage.payload + decodedStrings[20] + pushMessage.packageName);
      intent.putExtra(decodedStrings[22], pushMessage.appKey);
      intent.putExtra(decodedStrings[19], pushMessage.content);
      intent.putExtra(decodedStrings[35], pushMessage.contentType);
      intent.putExtra(decodedStrings[26], pushMessage.title);
      intent.putExtra(decodedStrings[24], pushMessage.extras);
      intent.putExtra(decodedStrings[34], pushMessage.messageId);
      // The payload extra is added only when hasPayload() holds, so receivers must handle its
      // absence.
      if (pushMessage.hasPayload()) {
        intent.putExtra(decodedStrings[37], pushMessage.payload);
      }
      // The category and the permission are both derived from the message's packageName, so only
      // receivers in that package's category that hold the formatted permission get the broadcast.
      intent.addCategory(pushMessage.packageName);
      context.sendBroadcast(intent,
          String.format(Locale.ENGLISH, decodedStrings[33], pushMessage.packageName));
      Logger.notice(decodedStrings[7], decodedStrings[27] +
          String.format(Locale.ENGLISH, decodedStrings[33], pushMessage.packageName));
      // Runs only after sendBroadcast returned without throwing.
      ActionReporter.report(pushMessage.messageId, 1018, null, context);
    } catch (Throwable e) {
      Logger.critical(decodedStrings[7], decodedStrings[21] + e.getMessage());
    }
  }

  /**
   * 发送应用广播
   *
   * @param context 应用上下文
   * @param action 广播动作
   * @param bundle 广播携带的数据
   */
  public static void sendAppBroadcast(Context context, String action, Bundle bundle) {
    // A null bundle is logged and nothing is sent.
    if (bundle == null) {
      Logger.fatal(decodedStrings[7], decodedStrings[49]);
      return;
    }
    // The caller's Bundle is modified in place: the app key is added to it before it is copied
    // into the intent.
    try {
      // 创建广播意图
      Intent intent = new Intent(action);
      // 获取应用的appKey并添加到bundle中
      bundle.putString(decodedStrings[22], JCoreInterface.getAppKey());
      // 将bundle作为广播的额外数据
      intent.putExtras(bundle);
      // 获取包名并添加到广播的类别中
      String packageName = context.getPackageName();
      // Unlike sendPushMessageBroadcast, the category and permission here come from the context's
      // own package.
      intent.addCategory(packageName);
      context.sendBroadcast(intent, String.format(Locale.ENGLISH, decodedStrings[33], packageName));
    } catch (Exception e) {
      Logger.error(decodedStrings[7], decodedStrings[48] + e.getMessage() + decodedStrings[47] + action);
    }
  }

  /**
   * The settings enable wide viewport, overview mode, DOM storage, JavaScript and zoom. Nothing is
   * cached and neither form data nor passwords are saved.
   */
  public static void configureWebSettings(WebSettings settings) {
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setDomStorageEnabled(true);
    settings.setJavaScriptEnabled(true);
    settings.setDefaultTextEncodingName(decodedStrings[40]);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    // setDisplayZoomControls exists only from API 11; with built-in zoom on and display controls
    // off, pinch zoom works without on-screen buttons.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      settings.setDisplayZoomControls(false);
    }
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setSaveFormData(false);
    settings.setSavePassword(false);
  }

  public static void removeJsInterfaces(WebView webView) {
    // removeJavascriptInterface exists only from API 11, so older versions are left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webView.removeJavascriptInterface(decodedStrings[53]);
      webView.removeJavascriptInterface(decodedStrings[51]);
      webView.removeJavascriptInterface(decodedStrings[52]);
    }
  }

  public static boolean isExternalStorageMounted() {
    // Compares the storage state string with table entry 15, and logs at debug level when they
    // differ.
    boolean mounted = Environment.getExternalStorageState().equals(decodedStrings[15]);
    if (!mounted) {
      Logger.debug(decodedStrings[7], decodedStrings[16]);
    }
    return mounted;
  }

  public static boolean isNetworkAvailable(Context context) {
    try {
      // Any exception, including a missing service or a null manager, leads to false.
      ConnectivityManager connectivity =
          (ConnectivityManager) context.getSystemService(decodedStrings[17]);
      NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
      // Needs both an active network and a connected state; having no active network gives false.
      return networkInfo != null && networkInfo.isConnected();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 检查是否有活动可以处理指向指定类的显式Intent
   *
   * @param context 应用上下文
   * @param clazz 要检查的活动类
   * @return 能解析到活动则返回true，否则返回false
   */
  private static boolean hasResolvableActivity(Context context, Class<?> clazz) {
    // An explicit intent resolves only when the class is declared as an activity in the manifest,
    // so this reports whether the manifest declares it.
    return !context.getPackageManager()
        .queryIntentActivities(new Intent(context, clazz), 0)
        .isEmpty();
  }

  /** 打开APP */
  public static void launchOwnApp(Context context) {
    PackageManager packageManager = context.getPackageManager();
    String packageName = context.getApplicationContext().getPackageName();
    // Both an empty package name and a missing launcher intent are logged and return without
    // starting anything.
    if (packageName.isEmpty()) {
      Logger.error(decodedStrings[7], decodedStrings[39]);
      return;
    }
    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
    if (launchIntent == null) {
      Logger.error(decodedStrings[7], decodedStrings[38]);
      return;
    }
    // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK clears any existing
    // task so the app launches from its entry screen.
    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(launchIntent);
  }

  /**
   * 对两种指定动作的广播，逐个以显式组件转发给能接收它的广播接收器
   *
   * @param context 应用或活动上下文
   * @param broadcastIntent 要转发的广播Intent
   * @param permission 转发广播的权限，为空表示不需要权限
   */
  public static void forwardToReceivers(
      Context context, Intent broadcastIntent, String permission) {
    String action = broadcastIntent.getAction();
    // Only actions equal to table entries 11 or 10 are forwarded; any other action returns
    // silently.
    if (decodedStrings[11].equals(action) || decodedStrings[10].equals(action)) {
      List<String> receiverNames = findReceiverNames(context, broadcastIntent, permission);
      if (receiverNames.isEmpty()) {
        Logger.error(decodedStrings[7], decodedStrings[12] + broadcastIntent.getAction());
        return;
      }
      for (String receiverName : receiverNames) {
        try {
          // Each receiver gets its own clone, so setting a component on one copy does not affect
          // the original intent or the next receiver.
          Intent explicitIntent = (Intent) broadcastIntent.clone();
          // The component always uses the caller's package name, whichever package
          // findReceiverNames matched.
          explicitIntent.setComponent(new ComponentName(context.getPackageName(), receiverName));
          if (TextUtils.isEmpty(permission)) {
            context.sendBroadcast(explicitIntent);
          } else {
            context.sendBroadcast(explicitIntent, permission);
          }
        } catch (Exception e) {
          // A failed send is logged and the loop goes on to the remaining receivers.
          Logger.error(decodedStrings[7],
              decodedStrings[14] + e.getMessage() + decodedStrings[13]
                  + broadcastIntent.getAction());
        }
      }
    }
  }

  public static boolean checkPermissionGranted(Context context, String permission) {
    try {
      // A null context or an empty permission throws into the method's own catch, so the caller
      // gets false rather than an exception.
      if (context == null || TextUtils.isEmpty(permission)) {
        throw new IllegalArgumentException(decodedStrings[0]);
      }
      int perm = context.getPackageManager().checkPermission(permission, context.getPackageName());
      if (perm == PackageManager.PERMISSION_GRANTED) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /** 判断当前时间是否在允许推送的时间段内 */
  public static boolean isWithinPushSchedule(Context context) {
    try {
      // When the stored flag is false, push is refused outright; a missing flag defaults to true.
      if (!MultiSpHelper.getBoolean(context, decodedStrings[46], true)) {
        Logger.warning(decodedStrings[7], decodedStrings[44]);
        return false;
      }
      String scheduleStr = PushSchedule.getPushTime(context);
      // No stored schedule means no time limit applies.
      if (TextUtils.isEmpty(scheduleStr)) {
        Logger.notice(decodedStrings[7], decodedStrings[43]);
        return true;
      }
      Logger.notice(decodedStrings[7], decodedStrings[42] + scheduleStr);

      // The schedule is "days_hours": each day is one digit, and the hour part is split by table
      // entry 41 into start and end hours.
      String[] schedules = scheduleStr.split("_");
      String days = schedules[0];
      String startEndTime = schedules[1];
      char[] dayArray = days.toCharArray();
      String[] startEndTimes = startEndTime.split(decodedStrings[41]);

      Calendar now = Calendar.getInstance();
      // 获取今天为星期几
      int today = now.get(Calendar.DAY_OF_WEEK);
      // 获取当前为几时
      int hour = now.get(Calendar.HOUR_OF_DAY);
      for (char day : dayArray) {
        // A digit d matches Calendar day d + 1, so '0' is SUNDAY (1) and '6' is SATURDAY (7).
        if (today == Integer.valueOf(String.valueOf(day)) + 1) {
          int start = Integer.valueOf(startEndTimes[0]);
          int end = Integer.valueOf(startEndTimes[1]);
          // Both ends are inclusive and are compared only in whole hours: with start 8 and end 22,
          // 22:59 still passes.
          if (hour >= start && hour <= end) {
            return true;
          }
        }
      }
      Logger.warning(decodedStrings[7], decodedStrings[45] + scheduleStr);
      return false;
    } catch (Exception e) {
    }
    // Any parse failure, such as a missing part or a non-digit day, ends here and allows the push.
    return true;
  }

  /**
   * 判断指定的广播接收器是否已注册
   *
   * @param context      应用上下文，用于获取包管理器和应用包名
   * @param receiverName 广播接收器的类名
   * @return 如果广播接收器已注册，则返回 true；否则返回 false
   */
  public static boolean isReceiverRegistered(Context context, String receiverName) {
    // 获取包管理器对象，用于查询应用包信息
    PackageManager packageManager = context.getPackageManager();
    // 创建表示广播接收器的组件名对象，包括应用包名和广播接收器类名
    ComponentName componentName = new ComponentName(context.getPackageName(), receiverName);
    // Only NameNotFoundException is caught; any other exception from the package manager reaches
    // the caller.
    try {
      // 通过包管理器查询广播接收器信息，如果能查询到，则说明广播接收器已注册
      packageManager.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
      // 广播接收器已注册，返回 true
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      // 广播接收器未找到，返回 false
      return false;
    }
  }

  /**
   * 判断当前时间是否在预设的静默时间范围内
   *
   * @param context 应用上下文
   * @return 如果当前时间在静默时间范围内返回true，否则返回false
   */
  public static boolean isInQuietTime(Context context) {
    // 从SharedPreferences获取存储的静默时间配置
    String quietTime = MultiSpHelper.getString(context, decodedStrings[68], "");
    // 如果获取到的静默时间配置为空，则返回false
    if (TextUtils.isEmpty(quietTime)) {
      // A missing or empty setting means there is no quiet time.
      return false;
    }
    try {
      // 将静默时间配置解析为JSON对象
      JSONObject object = new JSONObject(quietTime);
      // 从JSON对象中获取静默时间的起始时间和结束时间
      int startHour = object.optInt(decodedStrings[62], -1);
      // A missing key reads as -1 and fails the range check below, so every one of the four fields
      // is required.
      int startMinute = object.optInt(decodedStrings[65], -1);
      int endHour = object.optInt(decodedStrings[59], -1);
      int endMinute = object.optInt(decodedStrings[66], -1);

      // 检查起始时间和结束时间是否在有效范围内
      if (startHour < 0
          || startMinute < 0
          || endHour < 0
          || endMinute < 0
          || startMinute > 59
          || endMinute > 59
          || endHour > 23
          || startHour > 23) {
        // Hours must be 0 to 23 and minutes 0 to 59, otherwise there is no quiet time.
        return false;
      }

      // 获取当前时间的小时和分钟
      Calendar calendar = Calendar.getInstance();
      int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
      int currentMinute = calendar.get(Calendar.MINUTE);

      Logger.verbose(decodedStrings[7], decodedStrings[63]
          + currentHour
          + decodedStrings[61]
          + currentMinute
          + decodedStrings[64]
          + startHour
          + decodedStrings[58]
          + startMinute
          + decodedStrings[56]
          + endHour
          + decodedStrings[60]
          + endMinute);

      // 如果起始时间小于结束时间
      if (startHour < endHour) {
        // Same-day window: with 9:30 to 17:15, 9:10 and 17:20 return false, while 9:45, 12:00 and
        // 17:10 count as quiet.
        if ((currentHour <= startHour || currentHour >= endHour)
            && (currentHour != startHour || currentMinute < startMinute)
            && (currentHour != endHour || currentMinute > endMinute)) {
          return false;
        }
      } else if (startHour == endHour) {
        // With equal hours and start minute not before end minute, the window wraps the clock: for
        // 22:50 to 22:10 only 22:11 to 22:49 are outside it.
        if (startMinute >= endMinute) {
          if (currentHour == startHour && currentMinute > endMinute
              && currentMinute < startMinute) {
            return false;
          }
        } else if (currentHour != startHour || currentMinute < startMinute
            || currentMinute > endMinute) {
          // With equal hours and start minute before end minute, only minutes within that hour
          // between the two bounds count as quiet.
          return false;
        }
      } else if (startHour > endHour) {
        // 跨越零点的时间段
        if ((currentHour <= startHour || currentHour > 23)
            && (currentHour < 0 || currentHour >= endHour)
            && (currentHour != startHour || currentMinute < startMinute)
            && (currentHour != endHour || currentMinute > endMinute)) {
          // Overnight window: HOUR_OF_DAY is 0 to 23, so this is outside only for hours from
          // endHour to startHour. With 22:00 to 6:30, 12:00 and 6:40 return false, while 23:00,
          // 3:00 and 6:20 are quiet.
          return false;
        }
      }
      Logger.warning(decodedStrings[7], decodedStrings[67]
          + startHour
          + ":"
          + startMinute
          + decodedStrings[57]
          + endHour
          + ":"
          + endMinute);
      return true;
    } catch (JSONException e) {
      return false;
    }
  }

  /**
   * Runs the checks in order. The daemon-service result only sets a flag and never fails the
   * method. A missing PushActivity or a missing activity for the push action returns false, while
   * a missing PopWinActivity is only logged.
   */
  public static boolean checkPushComponents(Context context) {
    Logger.info(decodedStrings[7],
        decodedStrings[9]);

    // 检查 DaemonService 是否存在
    PackageManager packageManager = context.getPackageManager();
    Intent serviceIntent = new Intent(context, DaemonService.class);
    // The flag is true only when DaemonService is declared and the configured daemon action also
    // resolves to a service within this package's category.
    if (packageManager.queryIntentServices(serviceIntent, 0).isEmpty()) {
      Logger.error(decodedStrings[7], decodedStrings[3]
          + DaemonService.class.getCanonicalName());
      JCoreInterface.setCanLaunchedStoppedService(false);
    } else {
      String daemonAction = JCoreInterface.getDaemonAction();
      boolean exists = false;
      if (!TextUtils.isEmpty(daemonAction)) {
        Intent intent = new Intent(daemonAction);
        intent.addCategory(context.getPackageName());
        exists = !packageManager.queryIntentServices(intent, 0).isEmpty();
      }
      if (exists) {
        JCoreInterface.setCanLaunchedStoppedService(true);
      } else {
        Logger.error(
            decodedStrings[7], decodedStrings[1] + JCoreInterface.getDaemonAction());
        JCoreInterface.setCanLaunchedStoppedService(false);
      }
    }

    // 检查 PushActivity 是否存在
    if (!hasResolvableActivity(context, PushActivity.class)) {
      Logger.fatal(
          decodedStrings[7], decodedStrings[5] + PushActivity.class.getCanonicalName());
      return false;
    }
    // 检查 PopWinActivity 是否存在
    if (!hasResolvableActivity(context, PopWinActivity.class)) {
      Logger.error(
          decodedStrings[7], decodedStrings[4] + PopWinActivity.class.getCanonicalName());
      Logger.error(decodedStrings[7],
          decodedStrings[2]);
    }
    // 检查订阅的 Action Activity 是否存在
    String subscribedAction = decodedStrings[6];
    Intent actionIntent = new Intent(subscribedAction);
    actionIntent.addCategory(context.getPackageName());
    if (packageManager.queryIntentActivities(actionIntent, 0).isEmpty()) {
      Logger.fatal(decodedStrings[7], decodedStrings[8]);
      return false;
    }
    return true;
  }

  private static String getNetworkTypeName(Context context) {
    try {
      ConnectivityManager connMgr =
          (ConnectivityManager) context.getSystemService(decodedStrings[17]);

      NetworkInfo network = connMgr.getActiveNetworkInfo();
      // No active network, a null type name and any exception all return the fallback entry 50.
      if (network == null) {
        return decodedStrings[50];
      }

      String typeName = network.getTypeName();

      String subTypeName = network.getSubtypeName();

      if (typeName == null) {
        typeName = decodedStrings[50];
      } else if (!TextUtils.isEmpty(subTypeName)) {
        // A non-empty subtype is appended after a comma, giving for example "MOBILE,LTE"; WIFI
        // usually has an empty subtype and stays plain.
        typeName = typeName + "," + subTypeName;
      }

      return typeName;
    } catch (Exception e) {
      e.printStackTrace();
      return decodedStrings[50];
    }
  }

  private static boolean isAppInForeground(Context context) {
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(decodedStrings[18]);
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    // A null process list counts as not in the foreground.
    if (appProcesses == null) {
      return false;
    }
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      // Only a process whose name equals the package name exactly matches, so a secondary process
      // such as "pkg:remote" is ignored.
      if (appProcess.processName.equals(context.getPackageName())
          && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        return true;
      }
    }
    return false;
  }
}
