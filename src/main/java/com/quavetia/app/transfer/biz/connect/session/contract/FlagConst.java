package com.quavetia.app.transfer.biz.connect.session.contract;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * Tail flags that end a binary transfer: the last continuation frame closes with one of them. Both
 * flags have flagLength bytes.
 */
public final class FlagConst {

    private static final byte[] SUCCESS = "#TRANS-OK".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] FAIL = "#TRANS-NO".getBytes(StandardCharsets.US_ASCII);

    public static final int flagLength = SUCCESS.length;

    private FlagConst() {
    }

    /**
     * A new buffer on every call, since writing a frame releases its buffer.
     */
    public static ByteBuf successFlag() {
        return Unpooled.wrappedBuffer(SUCCESS.clone());
    }

    public static ByteBuf failFlag() {
        return Unpooled.wrappedBuffer(FAIL.clone());
    }
}
