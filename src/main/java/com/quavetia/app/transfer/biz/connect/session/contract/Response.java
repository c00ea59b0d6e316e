/*
 * Models the reply on a session link, with header "res:<rid>:<code>:<extraSize>[:<msg>]",
 * optionally followed by a newline and data. parse and toString convert between that text and the
 * object. The caller adds payload byte counts through addReceivedSize, and isSizeValid checks them
 * against the announced size.
 */
package com.quavetia.app.transfer.biz.connect.session.contract;

import android.util.Log;

import java.util.Locale;

public class Response {
    private static final String tag = Response.class.getSimpleName();
    private static final String TypeFlag = "res";
    private static final String NEWLINE = "\n";
    private static final String SPLIT = ":";

    public final String rid;
    public final String msg;
    public final int code;
    private final long extraSize;
    private String data;

    private long extraSizeReceive = 0; // 已经接收的额外文件大小

    /**
     * Success form: code 0 and no message.
     */
    public Response(String rid, long size) {
        this(rid, 0, size, null);
    }

    public Response(String rid, int code, long size, String msg) {
        // Removing ':', '\n' and '\r' keeps the message from splitting into extra header fields or
        // lines when toString output is parsed again.
        if (msg != null) {
            msg = msg.replaceAll(":", "");
            msg = msg.replaceAll("\n", "");
            msg = msg.replaceAll("\r", "");
        }
        this.rid = rid;
        this.code = code;
        this.extraSize = size;
        this.msg = msg;
    }

    public final void addReceivedSize(long size) {
        this.extraSizeReceive += size;
    }

    public final String getData() {
        return data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final boolean isSizeValid() {
        if (extraSize == -1) {
            return true;
        }
        if (extraSize == extraSizeReceive) {
            return true;
        }
        // Same rule as in Request: -1 or an exact match passes, otherwise the low 31 bits must
        // agree.
        if ((extraSize & 0x7FFFFFFF) == (extraSizeReceive & 0x7FFFFFFF)) {
            return true;
        }
        String fmt = String.format(Locale.US, "invalid response size: %d/%d", extraSizeReceive, extraSize);
        Log.w(tag, fmt);
        return false;
    }

    /**
     * Example: "res:9:404:0:not found\nbody" gives code 404, size 0, msg "not found" and data
     * "body". Header fields after the fifth are ignored, and a non-numeric code or size returns
     * null.
     */
    public static Response parse(String text) {
        if (text == null) {
            return null;
        }
        String[] lines = text.split(NEWLINE);
        String[] parts = lines[0].split(SPLIT);

        Response res = null;
        if (parts.length >= 4 && TypeFlag.equals(parts[0])) {
            String rid = parts[1];
            String msg = parts.length > 4 ? parts[4] : null; // 错误信息为可选字段
            try {
                int code = Integer.parseInt(parts[2]);
                long size = Long.parseLong(parts[3]);
                res = new Response(rid, code, size, msg);
            } catch (Exception e) {
                Log.w(tag, "resp parse exception", e);
            }
        }

        if (res == null) {
            return null;
        }

        String data = null;
        if (lines.length > 1) {
            StringBuilder sb = new StringBuilder(text.length() - lines[0].length());
            for (int i = 1; i < lines.length; i++) {
                if (i > 1) {
                    sb.append(NEWLINE);
                }
                sb.append(lines[i]);
            }
            data = (sb.toString());
        }
        res.setData(data);

        return res;
    }

    @Override public final String toString() {
        String details;
        if (msg == null) {
            details = String.format(Locale.US, "%s:%s:%d:%d", TypeFlag, rid, code, extraSize);
        } else {
            // An empty msg produces a trailing ':', which split drops on parse, so it reads back
            // as null.
            details = String.format(Locale.US, "%s:%s:%d:%d:%s", TypeFlag, rid, code, extraSize, msg);
        }
        if (data == null) {
            return details;
        }

        StringBuilder sb = new StringBuilder(details);
        sb.append(NEWLINE);
        sb.append(data);
        return sb.toString();
    }
}
