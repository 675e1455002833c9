/*
 * Stand-in for the connection host's push server, which is not served. It answers the plug-in's
 * requests from what they carry (a per-device store of tags and alias; uploads of channel ids),
 * pushes the messages it is given (cmd 3) and keeps the reports it receives. Replies are a result
 * code followed by UTF-8 JSON. See README, "Stand-ins".
 */
package cn.jiguang.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PushServer {
    /** Type of a pushed message that carries the result of a tags-and-alias request (cmd 10). */
    public static final int TAG_ALIAS_RESULT = 20;

    private static final Set<String> tags = new LinkedHashSet<>();
    private static final List<JSONObject> reports = new ArrayList<>();
    private static final List<JSONObject> uploads = new ArrayList<>();
    private static String alias;
    private static String appKey;
    private static boolean answering;
    private static boolean refusingUploads;
    private static int nextMessageId;

    private PushServer() {
    }

    /** A new device connects. */
    static void start(Context context) {
        tags.clear();
        reports.clear();
        uploads.clear();
        alias = null;
        appKey = JCoreInterface.getAppKey();
        answering = true;
        refusingUploads = false;
    }

    /** Leaves requests unanswered, so that they time out. */
    public static void setAnswering(boolean answer) {
        answering = answer;
    }

    /** Refuses channel id uploads (cmd 27) with an error code. */
    public static void setRefusingUploads(boolean refuse) {
        refusingUploads = refuse;
    }

    public static List<JSONObject> getReports() {
        return reports;
    }

    public static List<JSONObject> getUploads() {
        return uploads;
    }

    /** Pushes a message to the device (cmd 3); returns its message id. */
    public static String push(int type, String message) {
        String msgId = String.valueOf(++nextMessageId);
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("type", type).put("app_id", appKey).put("sender_id", "server")
                    .put("msg_id", msgId).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JCoreInterface.deliver(3, JCoreInterface.getNextRid(), body(0, envelope));
        return msgId;
    }

    static void report(JSONObject report) {
        reports.add(report);
    }

    static void receive(int cmd, long rid, byte[] request) {
        if (!answering) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
            in.readShort();
            boolean knownApp = in.readUTF().equals(appKey);
            JSONObject json = new JSONObject(in.readUTF());
            JSONObject result = new JSONObject();
            int code = knownApp ? 0 : 1008;
            if (code == 0 && cmd == 28) {
                code = tags(json, result);
            } else if (code == 0 && cmd == 29) {
                code = alias(json.optString("op"), json.optString("alias"), result);
            } else if (code == 0 && cmd == 10) {
                if (json.has("alias")) {
                    alias = json.getString("alias");
                }
                if (json.has("tags")) {
                    tags.clear();
                    addAll(json.getString("tags"));
                }
            } else if (code == 0 && cmd == 27) {
                uploads.add(json);
                code = refusingUploads ? 1009 : 0;
            }
            result.put("code", code);
            if (cmd == 10) {
                JCoreInterface.deliver(10, rid, body(code, new JSONObject()));
                result.put("rid", rid).put("alias", alias).put("tags", new JSONArray(tags));
                push(TAG_ALIAS_RESULT, result.toString());
            } else {
                JCoreInterface.deliver(cmd, rid, body(code, result));
            }
        } catch (IOException | JSONException e) {
            JCoreInterface.deliver(cmd, rid, body(1001, new JSONObject()));
        }
    }

    private static int tags(JSONObject json, JSONObject result) throws JSONException {
        String op = json.optString("op");
        Object given = json.opt("tags");
        List<String> list = new ArrayList<>();
        if (given instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) given).length(); i++) {
                list.add(((JSONArray) given).getString(i));
            }
        } else if (given instanceof String) {
            list.addAll(Arrays.asList(((String) given).split(",")));
        }
        switch (op) {
            case "set":
                tags.clear();
                tags.addAll(list);
                break;
            case "add":
                tags.addAll(list);
                break;
            case "del":
                tags.removeAll(list);
                break;
            case "clean":
                tags.clear();
                break;
            case "get":
                result.put("tags", new JSONArray(tags));
                break;
            case "valid":
                result.put("bound", tags.containsAll(list));
                break;
            default:
                return 1001;
        }
        return 0;
    }

    private static int alias(String op, String value, JSONObject result) throws JSONException {
        switch (op) {
            case "set":
                alias = value;
                break;
            case "del":
                alias = null;
                break;
            case "get":
                result.put("alias", alias == null ? "" : alias);
                break;
            default:
                return 1001;
        }
        return 0;
    }

    private static void addAll(String joined) {
        if (!joined.isEmpty()) {
            tags.addAll(Arrays.asList(joined.split(",")));
        }
    }

    private static byte[] body(int code, JSONObject json) {
        byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + text.length).putInt(code).put(text).array();
    }
}
