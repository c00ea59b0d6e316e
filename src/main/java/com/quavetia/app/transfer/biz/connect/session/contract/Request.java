/*
 * Models one request on a session link, whose header line is "req:<rid>:<path>:<extraSize>",
 * optionally followed by a newline and free-form data. parse reads that text and toString writes
 * it back. toObservable must be called first, because it creates the TransferFile whose pipeline
 * receive, complete and fail feed. Until then those three calls do nothing. isSizeValid compares
 * the byte count gathered by receive against the size the header announced, and release ends the
 * pipeline and deletes any attached extra file.
 */
package com.quavetia.app.transfer.biz.connect.session.contract;

import android.util.Log;

import errors.TransError;

import app.click3.CallbackDispatcher;
import app.click3.TransferFile;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.util.Locale;

import app.transfer.net.TransMapper;

import io.reactivex.Single;

public class Request {
    private static final String tag = Request.class.getSimpleName();

    private static final String TypeFlag = "req";
    private static final String NEWLINE = "\n";
    private static final String SPLIT = ":";

    public final String rid;
    public final String path;
    /**
     * Payload length announced in the header. A value of -1 makes isSizeValid accept any received
     * amount.
     */
    private final long extraSize;
    private TransferFile saver;

    public String data;

    private File extraFile = null; // 额外数据文件
    /**
     * Counts only bytes actually handed to a live pipeline.
     */
    private long extraSizeReceive = 0; // 已经接收的额外文件大小

    public Request(String rid, String path) {
        this(rid, path, 0);
    }

    public Request(String rid, String path, long extraSize) {
        this.rid = rid;
        this.path = path;
        this.extraSize = extraSize;
    }

    /**
     * Example: "req:7:/a/b:120\nx\ny" gives rid "7", path "/a/b", size 120 and data "x\ny". Fewer
     * than four header fields, a tag other than "req", or a non-numeric size all return null.
     * Because split drops trailing empty strings, "req:7:/a/b:0\n" leaves data null.
     */
    public static Request parse(String text) {
        if (text == null) {
            return null;
        }
        String[] lines = text.split(NEWLINE);
        String[] parts = lines[0].split(SPLIT);

        Request req = null;
        if (parts.length >= 4 && TypeFlag.equals(parts[0])) {
            String rid = parts[1];
            String path = parts[2];
            try {
                long size = Long.parseLong(parts[3]);
                req = new Request(rid, path, size);
            } catch (Exception e) {
                Log.e(tag, "parse request fail", e);
            }
        }
        if (req == null) {
            return null;
        }

        String data = null;
        if (lines.length > 1) {
            // Capacity is the text length minus the header, which is enough for the rejoined data
            // lines.
            StringBuilder sb = new StringBuilder(text.length() - lines[0].length());
            for (int i = 1; i < lines.length; i++) {
                if (i > 1) {
                    sb.append(NEWLINE);
                }
                sb.append(lines[i]);
            }
            data = sb.toString();
        }
        req.data = data;

        return req;
    }

    /**
     * Each call replaces the saver, so events go to the newest pipeline only. The dispatcher runs
     * on success, before the TransMapper mapping.
     */
    public final Single toObservable() {
        this.saver = new TransferFile(this);

        CallbackDispatcher cb = new CallbackDispatcher(this, 1);
        final Single mapped = saver.sink.doOnSuccess(cb);
        return mapped.map(new TransMapper(3));
    }

    /**
     * With no saver this does nothing; a missing or disposed pipeline drops the event with a
     * warning.
     */
    public final void complete() {
        if (saver != null) {
            boolean done = false;
            if (saver.pipeline != null) {
                if (!saver.pipeline.isDisposed()) {
                    saver.pipeline.onComplete();
                    done = true;
                } else {
                    Log.w("d", "saver is disposed, discard complete event");
                }
            }
            // done stays false when the pipeline is null or already disposed.
            if (!done) {
                Log.w(tag, "request complete fail.");
            }
        }
    }

    /**
     * Same gating as complete, but it delivers the given error through onError.
     */
    public final void fail(TransError error) {
        if (saver != null) {
            boolean done = false;
            if (saver.pipeline != null) {
                if (!saver.pipeline.isDisposed()) {
                    saver.pipeline.onError(error);
                    done = true;
                } else {
                    Log.w("d", "saver is disposed, discard error event");
                }
            }
            if (!done) {
                Log.w(tag, "request save error fail.");
            }
        }
    }

    public final void receive(ByteBuf buf) {
        if (saver != null) {
            // The size is read before onNext, so the count reflects the bytes as they arrived,
            // whatever the consumer then does to the buffer.
            int size = buf.readableBytes();
            boolean sent = false;
            if (saver.pipeline != null) {
                if (!saver.pipeline.isDisposed()) {
                    saver.pipeline.onNext(buf);
                    sent = true;
                } else {
                    Log.w("d", "saver is disposed, discard data");
                }
            }
            if (sent) {
                extraSizeReceive += size;
            }
        }
    }

    /**
     * A live pipeline is ended with an error rather than onComplete. A failed delete is only
     * logged, and extraFile stays set afterwards.
     */
    public final void release() {
        if (saver != null) {
            if (saver.pipeline != null && !saver.pipeline.isDisposed()) {
                saver.pipeline.onError(new Exception("do release"));
            }
        }
        if (extraFile != null && !extraFile.delete()) {
            Log.e(tag, "del extra file fail: " + extraFile.getPath());
        }
    }

    /**
     * Static form of setExtraFile.
     */
    public static void attachExtraFile(Request req, File extra) {
        req.extraFile = extra;
    }

    public final boolean hasExtraFile() {
        return extraFile != null;
    }

    public final void setExtraFile(File extraFile) {
        this.extraFile = extraFile;
    }

    public final boolean isSizeValid() {
        if (extraSize == -1) {
            return true;
        }
        if (extraSize == extraSizeReceive) {
            return true;
        }
        // Falls back to comparing the low 31 bits. Example: extraSize 0x100000005 and 5 received
        // both mask to 5, so the check passes.
        if ((extraSize & 0x7FFFFFFF) == (extraSizeReceive & 0x7FFFFFFF)) {
            return true;
        }
        String fmt = String.format(Locale.US, "invalid save size: %d/%d", extraSizeReceive, extraSize);
        Log.w(tag, fmt);
        return false;
    }

    /**
     * Writes the format parse reads, with data after a newline only when it is non-null.
     */
    @Override public final String toString() {
        String details = String.format(Locale.US, "%s:%s:%s:%d", TypeFlag, rid, path, extraSize);
        if (data != null) {
            StringBuilder sb = new StringBuilder(details);
            sb.append(NEWLINE);
            sb.append(data);
            return sb.toString();
        }

        return details;
    }
}
