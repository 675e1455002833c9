/*
 * Builds tag and alias requests, sends them to the push service, and reports their results as
 * broadcasts. The public setters wrap their arguments in a TagAliasRequest, register it under a
 * fresh rid and pass it to ServiceInterface. On the service side, processBundle unpacks the
 * request, rate-limits it and rejects a pending duplicate. It then builds a PushMessage for
 * protocol 0 (tags and alias together), 1 (tags) or 2 (alias) and sends it through TimeoutManager.
 * Validation and build errors go back as a result broadcast carrying an error code and the rid,
 * and server responses are broadcast by sendActionBroadcast after PushStateManager has handled
 * them.
 */
package cn.jpush.android.action;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.PushAction;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.api.TagAliasRequest;
import cn.jpush.android.helper.TagValidator;
import cn.jpush.android.service.CallbackRegistry;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.message.PushMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushDispatcher
{
  /**
   * Decoded once when the class loads. Entries are used only by index: index 10 is the log tag for
   * every message, and other indices serve as bundle keys, JSON keys, intent actions, extra keys
   * and log texts, so changing the order breaks every lookup.
   */
  private static final String[] strings = decode(new String[] {
    "*D\000", "(_\013\003\025\007Y\035\007\037", "x_\001\006\017=^\020W\0334_\001\026\036!\015\015\031Z>A\015\020\022,", "+T\027\003\0375\015\007\033\025;FD\000\0376YD\025\033;F",
    "9A\015\026\011", ",L\003\004", ":L\000W\012*B\020\030\0317AD\003\003(H^W", ",L\003\004Z9C\000W\0334D\005\004Z*H\025\002\037+Y",
    ",B\013W\0279C\035W\010=\\\021\022\011,^D\000\023,E\015\031Zi\035D\004", ",L\003\004", "\014L\0036\0261L\027", ":L\000W\033;Y\015\030\024xY\035\007\037b\015",
    "7];\003\003(H", "*H\027\002\026,r\020\016\012=", ":L\000W\010=^\021\033\016b\015", "*D\000",
    ";B\000\022", ";B\000\022", "+H\012\023;;Y\015\030\024\032_\013\026\036;L\027\003", "*D\000",
    ";CJ\035\012-^\014Y\0336I\026\030\023<\003\024\002\0110\00306=\007l(>;\013r62)\015a0", ";CJ\035\012-^\014Y\0336I\026\030\023<\003\024\002\0110\00306=\007l(>;\013r'66\024o%41", ";B\012\003\037 YD\032\017+YD\031\025,\015\006\022Z6X\010\033", "(A\005\003\0347_\011",
    "7]", "?H\020", "<H\010", ".L\010\036\036",
    "+H\020", "9I\000", ";A\001\026\024", "xO\035\003\037+",
    ",L\003\004Z9_\001W\0167BD\033\0256JHW\0160HD\033\0235D\020W\023+\015", ",L\003\004Z:T\020\022Z4H\012\020\0160\027D", "*H\027\002\026,\015\006\005\0259I\007\026\011,\015\002\026\0234H\000MZ", "9A\015\026\011x\012",
    "\177\015\015\004Z1C\022\026\0261I", ",L\003\004Z*H\025\002\037+YD\021\0331A\001\023@x", ",L\003\004Z9N\020\036\0256\015TW\023+\015\012\030\016x^\021\007\0127_\020\022\036", ",L\003\004Z*H\025\002\037+Y^W",
    ";X\026\005", ",L\003\004Z9_\001W\0375]\020\016", ",L\003\004Z*H\025\002\037+YD\036\011xH\011\007\016!", ",L\003\004Z,BD\024\022=N\017W\033*HD\022\027(Y\035",
    ",L\003\004U9A\015\026\011x_\001\006\017=^\020[Z*D\000MZ", ",L\003\004Z9C\000W\0334D\005\004VxL\010\036\033+\027D", ",L\003\004Z9C\000W\0334D\005\004Z*H\025\002\037+YD\036\011xH\011\007\016!", ",L\003\004Z9C\000W\0334D\005\004Z*H\025\002\037+YD\021\0331A\001\023@x",
    ",L\003\004Z9C\000W\0334D\005\004Z9_\001W\0307Y\014W\024-A\010", ",L\003\004Z9C\000W\0334D\005\004Z*H\025\002\037+Y^W", "t\015\020\026\035+\027D", ",L\003\004Z9_\001W\0236[\005\033\023<",
    "1C\022\026\0261ID\003\033?\027D", "i\035TGZ,L\003\004Z*H\005\024\022=IHW\0160HD\005\037+YD\026\010=\015\000\005\025(]\001\023", "1C\022\026\0261ID\003\033?\015\000\005\025(]\001\023@x", "9A\015\026\011xD\027W\0375]\020\016",
    "9A\015\026\011x_\001\006\017=^\020W\023+\015\001\032\012,T", "9A\015\026\011x_\001\006\017=^\020W\0349D\010\022\036b\015", "9A\015\026\011x_\001\006\017=^\020MZ", "9A\015\026\011xL\007\003\0237CD\036\011xC\013\003Z+X\024\007\025*Y\001\023",
    "6B\020\037\0236JD\003\025x^\001\031\036", "+H\012\023@x" });

  /**
   * Holds the times of the most recent accepted processBundle calls, oldest at the head, and never
   * more than ten of them. It is static, so every caller in the process shares one rate limit.
   */
  private static ConcurrentLinkedQueue<Long> recentCallTimes = new ConcurrentLinkedQueue<>();

  // Strings are stored XOR-masked with a repeating five-character key.
  private static String[] decode(String[] paramArrayOfString)
  {
    // Rewrites each entry in place and returns the same array. The key depends on the character's
    // index modulo 5, so index 7 uses the key from case 2 and index 10 starts the cycle again.
    for (int i = 0; i < paramArrayOfString.length; i++) {
      char[] arrayOfChar = paramArrayOfString[i].toCharArray();
      for (int j = 0; j < arrayOfChar.length; j++) {
        int k;
        switch (j % 5) {
        case 0:
          k = 88;
          break;
        case 1:
          k = 45;
          break;
        case 2:
          k = 100;
          break;
        case 3:
          k = 119;
          break;
        default:
          k = 122;
        }
        arrayOfChar[j] = (char)(arrayOfChar[j] ^ k);
      }
      // Interning makes equal decoded strings share one instance.
      paramArrayOfString[i] = new String(arrayOfChar).intern();
    }
    return paramArrayOfString;
  }

  /**
   * Allows at most ten calls in any ten-second window. It returns 0 and records the time when the
   * call is allowed, 1 when the call comes too soon, and 2 when the clock has gone backwards. For
   * example, with ten times recorded and the oldest at 1000, a call at 9000 gives elapsed 8000,
   * which returns 1 and is not recorded. A call at 12000 gives elapsed 11000, so the oldest entry
   * is dropped and the new time is queued, returning 0.
   */
  private static int checkRateLimit(long paramLong)
  {
    if (recentCallTimes.size() >= 10) {
      long elapsed = paramLong - recentCallTimes.element();
      // A negative gap means the clock moved back, so the history is dropped and the next call
      // starts a fresh window. This call itself is still refused.
      if (elapsed < 0L) {
        recentCallTimes.clear();
        return 2;
      }
      if (elapsed <= 10000L) {
        return 1;
      }
      // Trims the queue to nine so that, after the offer below, it holds exactly ten entries.
      while (recentCallTimes.size() >= 10)
        recentCallTimes.poll();
    }
    recentCallTimes.offer(paramLong);
    return 0;
  }

  /**
   * Turns a server response into a broadcast for the app. The response code defaults to
   * INTERNAL_ERROR when the JSON lacks it. The method returns the rid that was used, or -1 when
   * the text is not valid JSON or any other step throws.
   */
  protected static long sendActionBroadcast(Context paramContext, String paramString, int protocol, long paramLong)
  {
    cn.jpush.android.helper.Logger.debug(strings[10], strings[18]);
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      int code = localJSONObject.optInt(strings[17], JPushInterface.ErrorCode.INTERNAL_ERROR);
      // Combined tag-and-alias responses carry their own rid in the JSON, which overrides the
      // argument.
      if (protocol == 0)
        paramLong = localJSONObject.optLong(strings[15]);
      Intent localIntent = new Intent();
      localIntent.addCategory(PushAction.category);
      localIntent.putExtra(strings[1], protocol);
      // Protocol 0 gets its own action and no package restriction. Tags and alias share the other
      // action, are limited to this app's package and carry an extra of 1 for tags or 2 for any
      // other protocol.
      if (protocol == 0) {
        localIntent.setAction(strings[21]);
      } else {
        localIntent.setAction(strings[20]);
        localIntent.setPackage(paramContext.getPackageName());
        if (protocol == 1)
          localIntent.putExtra(strings[13], 1);
        else
          localIntent.putExtra(strings[13], 2);
      }
      localIntent.putExtra(strings[16], code);
      localIntent.putExtra(strings[19], paramLong);
      // PushStateManager may change or replace the intent. Returning null means nothing is
      // broadcast, but the rid is still returned.
      localIntent = PushStateManager.getInstance().handleResponse(paramContext, paramLong, code, localJSONObject, localIntent);
      if (localIntent != null)
        paramContext.sendBroadcast(localIntent);
      return paramLong;
    } catch (Throwable localThrowable) {
      cn.jpush.android.helper.Logger.warn(strings[10], new StringBuilder().append(strings[14]).append(paramString).toString());
    }
    return -1L;
  }

  /**
   * Accepts only actions 2, 3 and 5. Any other action is logged and falls through to the generic
   * INTERNAL_ERROR broadcast at the end. Only action 2 carries an alias. An empty alias or one
   * that fails checkAlias gets its own specific broadcast and returns null before that generic
   * one.
   */
  protected static PushMessage buildAliasMessage(Context paramContext, String paramString, long paramLong, int paramInt)
  {
    try
    {
      int i;
      if ((paramInt != 2) && (paramInt != 3) && (paramInt != 5))
        i = 0;
      else {
        i = 1;
      }
      if (i == 0) {
        cn.jpush.android.helper.Logger.error(strings[10], strings[59]);
      } else {
        JSONObject localJSONObject = buildRequestJson(paramInt);
        if (paramInt == 2)
        {
          if (TextUtils.isEmpty(paramString)) {
            cn.jpush.android.helper.Logger.errorAlways(strings[10], strings[55]);
            sendResultBroadcast(paramContext, 2, JPushInterface.ErrorCode.EMPTY_INPUT, paramLong);
            return null;
          }
          if (!(checkAlias(paramContext, 2, paramString, paramLong)))
            return null;
          localJSONObject.put(strings[4], paramString);
        }
        // The argument is reused to hold the serialized request body.
        paramString = localJSONObject.toString();
        cn.jpush.android.helper.Logger.debug(strings[10], new StringBuilder().append(strings[58]).append(paramString).toString());
        if (!TextUtils.isEmpty(paramString))
          return new PushMessage(1, 29, paramLong, JCoreInterface.getAppKey(), paramString);
        cn.jpush.android.helper.Logger.debug(strings[10], strings[56]);
        return null;
      }
    } catch (Throwable localThrowable) {
      cn.jpush.android.helper.Logger.warn(strings[10], new StringBuilder().append(strings[57]).append(localThrowable).toString());
    }
    sendResultBroadcast(paramContext, 2, JPushInterface.ErrorCode.INTERNAL_ERROR, paramLong);
    return null;
  }

  /**
   * Action 0 is rejected. Actions 1, 2, 3 and 6 require a non-empty tag list that passes
   * validation and the 5000-byte size check. Action 6 sends the tags as one comma-joined string,
   * and the others send them as a JSON array. Actions 4 and 5 carry no tags. Any exception or
   * rejected action ends in an INTERNAL_ERROR broadcast.
   */
  protected static PushMessage buildTagsMessage(Context paramContext, List<String> paramList, long paramLong, int action, int paramInt2)
  {
    if (action != 0) {
      try
      {
        JSONObject localJSONObject = buildRequestJson(action);
        if ((action == 1) || (action == 2) || (action == 3) || (action == 6))
        {
          if (paramList == null || paramList.isEmpty()) {
            cn.jpush.android.helper.Logger.errorAlways(strings[10], strings[41]);
            sendResultBroadcast(paramContext, 1, JPushInterface.ErrorCode.EMPTY_INPUT, paramLong);
            return null;
          }

          // The set drops duplicate tags, so validation and the size check see each distinct tag
          // once.
          HashSet<String> localHashSet = new HashSet<String>(paramList);
          if (!checkTags(paramContext, 1, localHashSet, paramLong))
            return null;

          // joinTags returns null when no entry is valid. checkPayloadSize lets null through, and
          // the emptiness test for action 6 then reports EMPTY_INPUT.
          String joinedTags = joinTags(localHashSet);
          if (!checkPayloadSize(paramContext, joinedTags, paramLong, 1))
            return null;
          if (action == 6) {
            if (TextUtils.isEmpty(joinedTags)) {
              cn.jpush.android.helper.Logger.errorAlways(strings[10], strings[43]);
              sendResultBroadcast(paramContext, 1, JPushInterface.ErrorCode.EMPTY_INPUT, paramLong);
              return null;
            }
            localJSONObject.put(strings[5], joinedTags);
          } else {
            // The array is built from the original list rather than the set, so it keeps the
            // caller's order and any duplicates.
            JSONArray localJSONArray = new JSONArray();
            Iterator<String> localIterator = paramList.iterator();
            while (localIterator.hasNext()) {
              localJSONArray.put(localIterator.next());
            }
            localJSONObject.put(strings[5], localJSONArray);
          }
        }

        if (action == 5)
          localJSONObject.put(strings[40], paramInt2 == -1 ? 1 : paramInt2);
        String body = localJSONObject.toString();
        cn.jpush.android.helper.Logger.debug(strings[10], strings[39] + body);
        if (!TextUtils.isEmpty(body))
          return new PushMessage(1, 28, paramLong, JCoreInterface.getAppKey(), body);
        cn.jpush.android.helper.Logger.debug(strings[10], strings[42]);
        return null;
      } catch (Throwable localThrowable) {
        cn.jpush.android.helper.Logger.warn(strings[10], new StringBuilder().append(strings[37]).append(localThrowable).toString());
      }
    } else {
      cn.jpush.android.helper.Logger.error(strings[10], strings[38]);
    }

    // Reached only when the action is 0 or when an exception was caught above.
    sendResultBroadcast(paramContext, 1, JPushInterface.ErrorCode.INTERNAL_ERROR, paramLong);
    return null;
  }

  /**
   * A null list or null alias means that part is not being set. Each part that is present must
   * pass its own check, and the joined tags must fit the 7000-byte limit. At least one part must
   * remain. An empty list joins to "" rather than null, so it counts as present even without an
   * alias.
   */
  private static PushMessage buildTagAliasMessage(Context paramContext, List<String> paramList, String paramString, long paramLong)
  {
    HashSet<String> localHashSet = null;
    if (null != paramList)
      localHashSet = new HashSet<String>(paramList);
    if ((paramString != null) && (!checkAlias(paramContext, 0, paramString, paramLong)))
      return null;
    if ((localHashSet != null) && (!checkTags(paramContext, 0, localHashSet, paramLong)))
      return null;
    String joinedTags = joinTags(localHashSet);
    if (!checkPayloadSize(paramContext, joinedTags, paramLong, 0))
      return null;
    // joinedTags is null either when no list was given or when every tag was rejected by joinTags.
    if ((joinedTags == null) && (paramString == null))
    {
      cn.jpush.android.helper.Logger.errorAlways(strings[10], strings[48]);
      sendResultBroadcast(paramContext, 0, JPushInterface.ErrorCode.EMPTY_INPUT, paramLong);
      return null;
    }

    cn.jpush.android.helper.Logger.debugAlways(strings[10], strings[45] + paramString + strings[50] + joinedTags);
    try {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put(strings[23], "a");

      if (paramString != null)
        localJSONObject.put(strings[4], paramString);
      if (localHashSet != null)
        localJSONObject.put(strings[5], joinedTags);
      String body = localJSONObject.toString();
      cn.jpush.android.helper.Logger.debug(strings[10], strings[49] + body);
      if (!TextUtils.isEmpty(body))
        return new PushMessage(4, 10, paramLong, JCoreInterface.getAppKey(), body);
      cn.jpush.android.helper.Logger.debug(strings[10], strings[46]);
    }
    catch (Throwable localThrowable) {
      cn.jpush.android.helper.Logger.warn(strings[10], new StringBuilder().append(strings[47]).append(localThrowable).toString());
      sendResultBroadcast(paramContext, 0, JPushInterface.ErrorCode.INTERNAL_ERROR, paramLong);
    }
    return null;
  }

  /**
   * Returns null for null and the same instance for an empty set. Otherwise it returns a new
   * insertion-ordered set of the non-empty, valid tags, and each rejected tag is logged.
   */
  public static Set<String> filterValidTags(Set<String> paramSet)
  {
    if (paramSet == null)
      return null;
    if (paramSet.isEmpty()) {
      return paramSet;
    }
    Set<String> validTags = new LinkedHashSet<String>();
    int count = 0;
    Iterator<String> localIterator = paramSet.iterator();
    while (localIterator.hasNext()) {
      String str = localIterator.next();
      if ((!TextUtils.isEmpty(str)) && (TagValidator.isValidTag(str))) {
        validTags.add(str);
        count++;
        // Stops at the 1000th kept tag, so later entries are neither kept nor logged.
        if (count >= 1000) {
          cn.jpush.android.helper.Logger.warnAlways(strings[10], strings[53]);
          break;
        }
      } else {
        cn.jpush.android.helper.Logger.errorAlways(strings[10], new StringBuilder().append(strings[52]).append(str).toString());
      }
    }
    return validTags;
  }

  /**
   * Every request object gets the same fixed first field plus an operation field chosen by the
   * action. Actions 1 to 6 each map to their own operation value, and any other action leaves that
   * value null.
   */
  private static JSONObject buildRequestJson(int paramInt)
    throws JSONException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put(strings[23], "a");
    String str1 = strings[24];
    String str2 = null;
    switch (paramInt) {
    case 1:
      str2 = strings[29];
      break;
    case 2:
      str2 = strings[28];
      break;
    case 3:
      str2 = strings[26];
      break;
    case 4:
      str2 = strings[30];
      break;
    case 5:
      str2 = strings[25];
      break;
    case 6:
      str2 = strings[27];
    }

    localJSONObject.put(str1, str2);
    return localJSONObject;
  }

  /**
   * Reports a local result without contacting the server. Unlike sendActionBroadcast, the category
   * is the package name and the intent is always limited to this package, even for protocol 0. A
   * failure is logged and swallowed, so callers can still go on to return null.
   */
  protected static void sendResultBroadcast(Context paramContext, int protocol, int code, long paramLong)
  {
    try
    {
      Intent localIntent = new Intent();
      localIntent.addCategory(paramContext.getPackageName());
      localIntent.setPackage(paramContext.getPackageName());
      if (protocol == 0) {
        localIntent.setAction(strings[21]);
      } else {
        localIntent.setAction(strings[20]);
        if (protocol == 1)
          localIntent.putExtra(strings[13], 1);
        else
          localIntent.putExtra(strings[13], 2);
      }
      localIntent.putExtra(strings[16], code);
      localIntent.putExtra(strings[19], paramLong);
      paramContext.sendBroadcast(localIntent);
    } catch (Throwable localThrowable) {
      cn.jpush.android.helper.Logger.warnAlways(strings[10], new StringBuilder().append(strings[34]).append(localThrowable.getMessage()).toString());
    }
  }

  /**
   * Protocol 2 (alias) entry point. The time of the call is stored in the request, and a null
   * context is rejected immediately.
   */
  public static void setAlias(Context paramContext, int sequence, String paramString, int paramInt2, int action)
  {
    if (paramContext == null) {
      throw new IllegalArgumentException(strings[22]);
    }

    long time = System.currentTimeMillis();
    TagAliasRequest localTagAliasRequest = new TagAliasRequest(sequence, paramString, time, 2, action);

    sendRequest(paramContext, paramString, null, localTagAliasRequest);
  }

  /**
   * Protocol 1 (tags) entry point, with the same flow as setAlias.
   */
  public static void setTags(Context paramContext, int sequence, Set<String> paramSet, int paramInt2, int action)
  {
    if (paramContext == null) {
      throw new IllegalArgumentException(strings[22]);
    }

    long time = System.currentTimeMillis();
    TagAliasRequest localTagAliasRequest = new TagAliasRequest(sequence, paramSet, time, 1, action);

    sendRequest(paramContext, null, paramSet, localTagAliasRequest);
  }

  /**
   * Service-side handler. If parsing the protocol or the action fails, it broadcasts
   * INTERNAL_ERROR but keeps going with 0, which selects the combined protocol or the rejected
   * action 0. The steps then run in order: rate limit, pending-request check, message build, busy
   * check with recording, and send.
   */
  public static void processBundle(Context paramContext, Bundle paramBundle)
  {
    String alias = paramBundle.getString(strings[4]);
    ArrayList<String> localArrayList = paramBundle.getStringArrayList(strings[5]);
    long rid = paramBundle.getLong(strings[0], 0L);
    int protocol = 0;
    try {
      // A missing entry makes Integer.parseInt throw NumberFormatException, which lands in the
      // catch below.
      protocol = Integer.parseInt(paramBundle.getString(strings[1]));
    } catch (Throwable localThrowable1) {
      cn.jpush.android.helper.Logger.warn(strings[10], new StringBuilder().append(strings[6]).append(localThrowable1).toString());
      sendResultBroadcast(paramContext, 0, JPushInterface.ErrorCode.INTERNAL_ERROR, rid);
    }
    int action = 0;
    try {
      action = Integer.parseInt(paramBundle.getString(strings[12]));
    }
    catch (Throwable localThrowable2)
    {
      cn.jpush.android.helper.Logger.warn(strings[10], new StringBuilder().append(strings[11]).append(localThrowable2).toString());
      sendResultBroadcast(paramContext, protocol, JPushInterface.ErrorCode.INTERNAL_ERROR, rid);
    }
    // The rate limit runs before the pending check, and a refused call is not counted toward the
    // window.
    int rateLimit = checkRateLimit(System.currentTimeMillis());
    if (rateLimit != 0) {
      if (rateLimit == 1)
        cn.jpush.android.helper.Logger.warn(strings[10], strings[8]);
      else
        cn.jpush.android.helper.Logger.warn(strings[10], strings[3]);
      // A result of 1 maps to TOO_FREQUENT and a result of 2 maps to CLOCK_ERROR.
      sendResultBroadcast(paramContext, protocol, rateLimit == 1 ? JPushInterface.ErrorCode.TOO_FREQUENT : JPushInterface.ErrorCode.CLOCK_ERROR, rid);
      return;
    }
    if (PushStateManager.getInstance().hasPendingRequest(paramContext, protocol, rid)) {
      sendResultBroadcast(paramContext, protocol, JPushInterface.ErrorCode.REQUEST_PENDING, rid);
      return;
    }
    PushMessage localPushMessage = null;
    if (protocol == 0) {
      cn.jpush.android.helper.Logger.debug(strings[10], strings[7]);
      localPushMessage = buildTagAliasMessage(paramContext, localArrayList, alias, rid);
    }
    else if (protocol == 1) {
      localPushMessage = buildTagsMessage(paramContext, localArrayList, rid, action, -1);
    }
    else if (protocol == 2) {
      localPushMessage = buildAliasMessage(paramContext, alias, rid, action);
    }
    // Tags and alias each allow one request in flight. When busy, the built message is dropped and
    // TAGS_BUSY or ALIAS_BUSY is broadcast. Otherwise the request is recorded before sending, so
    // its response can be matched to it. Protocol 0 skips this step.
    if ((localPushMessage != null) && ((protocol == 1) || (protocol == 2))) {
      if (!PushStateManager.getInstance().isIdle(protocol)) {
        cn.jpush.android.helper.Logger.warn(strings[10], (protocol == 1 ? strings[9] : strings[4]) + strings[2]);
        sendResultBroadcast(paramContext, protocol, protocol == 1 ? JPushInterface.ErrorCode.TAGS_BUSY : JPushInterface.ErrorCode.ALIAS_BUSY, rid);
        return;
      }
      PushStateManager.getInstance().recordRequest(protocol, action, rid, localArrayList, alias);
    }
    // A null message from a failed build also reaches here, and sendMessage only logs it.
    sendMessage(paramContext, localPushMessage);
  }

  protected static void sendMessage(Context paramContext, PushMessage paramPushMessage)
  {
    cn.jpush.android.helper.Logger.debugAlways(strings[10], new StringBuilder().append(strings[61]).append(paramPushMessage).toString());
    if (paramPushMessage == null) {
      cn.jpush.android.helper.Logger.warn(strings[10], strings[60]);
      return;
    }
    // Hands the message to TimeoutManager with a timeout value of 20000.
    TimeoutManager.getInstance(paramContext).send(paramPushMessage, 20000);
  }

  /**
   * Protocol 0 entry point, the only one that attaches the caller's callback to the request.
   */
  public static void setTagsAndAlias(Context paramContext, String paramString, Set<String> paramSet, TagAliasCallback paramTagAliasCallback, int paramInt1, int paramInt2)
  {
    if (paramContext == null) {
      throw new IllegalArgumentException(strings[22]);
    }

    long l = System.currentTimeMillis();
    TagAliasRequest localTagAliasRequest = new TagAliasRequest(paramString, paramSet, paramTagAliasCallback, l, 0, 0);

    sendRequest(paramContext, paramString, paramSet, localTagAliasRequest);
  }

  /**
   * The request is registered under the new rid first, so dispatchResult and later responses can
   * find it. If push is stopped, PUSH_STOPPED is returned at once. If PushAction is not ready,
   * INTERNAL_ERROR is returned. Otherwise the request goes to ServiceInterface with that rid.
   */
  private static void sendRequest(Context paramContext, String paramString, Set<String> paramSet, TagAliasRequest paramTagAliasRequest)
  {
    long l = JCoreInterface.getNextRid();
    if (paramTagAliasRequest != null) {
      CallbackRegistry.getInstance().register(paramContext, l, paramTagAliasRequest);
    }
    cn.jpush.android.helper.Logger.info(strings[10], new StringBuilder().append(strings[44]).append(l).toString());
    if (ServiceInterface.isPushStopped(paramContext)) {
      CallbackRegistry.getInstance().dispatchResult(paramContext, JPushInterface.ErrorCode.PUSH_STOPPED, l, paramTagAliasRequest);
    } else {
      // Passes on the application context rather than the caller's own context.
      if (!(paramContext instanceof Application)) {
        paramContext = paramContext.getApplicationContext();
      }
      if (PushAction.isReady(paramContext))
      {
        // Only combined tag-and-alias requests ask CallbackRegistry to prepare before being sent.
        if (paramTagAliasRequest.protocolType == 0) {
          CallbackRegistry.getInstance().prepare(paramContext);
        }
        ServiceInterface.setAliasAndTags(paramContext, paramString, paramSet, l, paramTagAliasRequest);
      } else {
        CallbackRegistry.getInstance().dispatchResult(paramContext, JPushInterface.ErrorCode.INTERNAL_ERROR, l, paramTagAliasRequest);
      }
    }
  }

  /**
   * A non-zero validator result is itself the error code that gets broadcast, so the caller learns
   * the exact reason.
   */
  private static boolean checkAlias(Context paramContext, int paramInt, String paramString, long paramLong)
  {
    int i = TagValidator.validateAlias(paramString);
    if (i != 0) {
      cn.jpush.android.helper.Logger.debugAlways(strings[10], new StringBuilder().append(strings[35]).append(paramString).append(strings[36]).toString());
      sendResultBroadcast(paramContext, paramInt, i, paramLong);
      return false;
    }
    return true;
  }

  /**
   * Same pattern as checkAlias, applied to the whole tag set.
   */
  private static boolean checkTags(Context paramContext, int paramInt, Set<String> paramSet, long paramLong)
  {
    int i = TagValidator.validateTags(paramSet);
    if (i != 0) {
      cn.jpush.android.helper.Logger.debugAlways(strings[10], strings[51]);
      sendResultBroadcast(paramContext, paramInt, i, paramLong);
      return false;
    }
    return true;
  }

  /**
   * Returns null for null and "" for an empty set. Otherwise it joins the valid, non-empty tags
   * with commas in the set's iteration order, stopping at 1000, and returns null if none are
   * valid. For example, iterating "x", "", "y" skips the empty entry and yields "x,y".
   */
  public static String joinTags(Set<String> paramSet)
  {
    String joined = null;
    if (paramSet == null)
      return null;
    if (paramSet.isEmpty())
      return "";
    int count = 0;
    Iterator<String> localIterator = paramSet.iterator();
    while (localIterator.hasNext()) {
      String tag = localIterator.next();
      if ((!TextUtils.isEmpty(tag)) && (TagValidator.isValidTag(tag))) {
        if (joined != null)
          tag = joined + "," + tag;
        joined = tag;
        count++;
        if (count >= 1000) {
          joined = tag;
          break;
        }
      } else {
        cn.jpush.android.helper.Logger.errorAlways(strings[10], strings[54] + tag);
      }
    }
    return joined;
  }

  // Tags alone may take up to 5000 bytes, tags sent together with an alias up to 7000.
  private static boolean checkPayloadSize(Context paramContext, String paramString, long paramLong, int protocol)
  {
    if (paramString != null) {
      int size = 0;
      // Commas are stripped before counting, so only tag characters count. For example, "ab,cd"
      // counts as 4 bytes, measured in the platform's default charset.
      paramString = paramString.replaceAll(",", "");
      // Any non-zero protocol counts as tags-only and gets the lower limit.
      int tagsOnly = protocol != 0 ? 1 : 0;
      if (!(TextUtils.isEmpty(paramString))) {
        size += paramString.getBytes().length;
      }
      cn.jpush.android.helper.Logger.verbose(strings[10], strings[33] + size);
      if (!((tagsOnly != 0) ? size <= 5000 : size <= 7000)) {
        sendResultBroadcast(paramContext, protocol, JPushInterface.ErrorCode.TOO_LONG, paramLong);
        // The logged limit is chosen by the same protocol test as the check above.
        cn.jpush.android.helper.Logger.warnAlways(strings[10], strings[32] + (protocol == 0 ? 7000 : 5000) + strings[31]);
        return false;
      }
    }

    return true;
  }
}
