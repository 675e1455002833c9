package cn.jpush.android.data;

import org.json.JSONObject;

/** A message shown as a notification. */
public class NotificationMessage extends PushMessage {

    public String contentTitle;
    public String contentText;
    public String contentInfo;
    public int displayType;
    /** -1: opening it broadcasts to the app; otherwise opening it launches the app with its extras. */
    public int actionType;
    public int notificationStyle;
    public boolean fromThirdParty;

    public void applyExtras(JSONObject json) {
        // Replaces any earlier extras with this object's JSON text.
        extras = json.toString();
    }
}
