/*
 * Holds one tags or alias request and how its answer is delivered. The sequence constructors leave
 * callback null and set only alias or tags, while the full constructor takes a callback and leaves
 * sequence at 0.
 */
package cn.jpush.android.api;

import java.util.Set;

/** A tags or alias request: protocol 0 answers its callback, 1 (tags) and 2 (alias) a broadcast with the sequence. */
public class TagAliasRequest {

    public int sequence;
    public String alias;
    public Set<String> tags;
    public TagAliasCallback callback;
    public long time;
    public int protocolType;
    public int action;

    public TagAliasRequest(int sequence, String alias, long time, int protocolType, int action) {
        // Chains to the full constructor first and sets sequence afterwards, because that
        // constructor takes no sequence.
        this(alias, null, null, time, protocolType, action);
        this.sequence = sequence;
    }

    public TagAliasRequest(int sequence, Set<String> tags, long time, int protocolType, int action) {
        this(null, tags, null, time, protocolType, action);
        this.sequence = sequence;
    }

    public TagAliasRequest(String alias, Set<String> tags, TagAliasCallback callback, long time,
            int protocolType, int action) {
        this.alias = alias;
        this.tags = tags;
        this.callback = callback;
        this.time = time;
        this.protocolType = protocolType;
        this.action = action;
    }
}
