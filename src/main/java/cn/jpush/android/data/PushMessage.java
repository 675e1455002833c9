package cn.jpush.android.data;

import android.text.TextUtils;

import java.io.Serializable;

/** A message the module shows or hands to the app; a custom message when it is no NotificationMessage. */
public class PushMessage implements Serializable {

    public String messageId;
    public String appKey;
    public String packageName;
    public String targetPackage;
    public String title;
    public String content;
    public String contentType;
    public String extras;
    /** The page of a rich message, shown in PushActivity. */
    public String payload;
    public boolean fromIntent;

    public boolean hasPayload() {
        // An empty page counts as none, the same as null.
        return !TextUtils.isEmpty(payload);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + messageId + ", " + title + ", " + content + "]";
    }
}
