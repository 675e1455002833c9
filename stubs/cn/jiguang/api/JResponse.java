/*
 * Stand-in for the connection host's reply base (cn.jiguang.api), which is not served. A reply is
 * the head the host hands over (long[] {command, rid}) and a body that starts with the result code.
 * See README, "Stand-ins".
 */
package cn.jiguang.api;

import java.nio.ByteBuffer;

public class JResponse {
    public int code;
    private final int command;
    private final long rid;

    public JResponse(Object head, ByteBuffer body) {
        long[] fields = (long[]) head;
        this.command = (int) fields[0];
        this.rid = fields[1];
        this.code = body.getInt();
    }

    public int getCommand() {
        return command;
    }

    public long getRid() {
        return rid;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[cmd=" + command + ", rid=" + rid + ", code=" + code + "]";
    }
}
