/*
 * Reads a string from the app's manifest meta-data and returns the default when the package lookup
 * fails, there is no meta-data, or the key holds no string.
 */
package cn.jpush.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Reads the app's settings: its manifest meta-data. */
public final class ConfigReader {

    private ConfigReader() {
    }

    public static String readString(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a value stored as another type, such as a number, so
            // that case falls back to the default too.
            String value = info.metaData == null ? null : info.metaData.getString(key);
            return value == null ? defaultValue : value;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
