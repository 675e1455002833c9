/*
 * Checks tags and aliases against the allowed characters and a limit of 40 UTF-8 bytes, and caps a
 * set at 1000 tags; each check returns 0 when valid or an error code.
 */
package cn.jpush.android.helper;

import cn.jpush.android.api.JPushInterface;

import java.nio.charset.StandardCharsets;
import java.util.Set;

/** Tags and aliases: letters, digits and _!@#$&*+=.|, at most 40 bytes each; at most 1000 tags. */
public final class TagValidator {

    private static final String ALLOWED = "[\\p{L}\\p{N}_!@#$&*+=.|]*";

    private TagValidator() {
    }

    public static boolean isValidTag(String tag) {
        return tag != null && !tag.isEmpty() && fits(tag);
    }

    public static int validateAlias(String alias) {
        // A null alias is valid, and unlike a tag, an empty alias passes too.
        return alias == null || fits(alias) ? 0 : JPushInterface.ErrorCode.INVALID_ALIAS;
    }

    public static int validateTags(Set<String> tags) {
        if (tags == null) {
            return 0;
        }
        if (tags.size() > 1000) {
            return JPushInterface.ErrorCode.TOO_MANY_TAGS;
        }
        for (String tag : tags) {
            if (!isValidTag(tag)) {
                return JPushInterface.ErrorCode.INVALID_TAG;
            }
        }
        return 0;
    }

    private static boolean fits(String value) {
        // Bytes are counted, not characters, so 14 letters of three bytes each (42 bytes) fail
        // even though the string is only 14 long.
        return value.matches(ALLOWED) && value.getBytes(StandardCharsets.UTF_8).length <= 40;
    }
}
