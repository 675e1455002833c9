package cn.jpush.android.api;

import java.util.Set;

/** Hears the result of setTagsAndAlias. */
public interface TagAliasCallback {
    /**
     * Code 0 is success; alias and tags echo the request, not the server's values.
     */
    void gotResult(int code, String alias, Set<String> tags);
}
