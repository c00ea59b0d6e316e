package com.quavetia.app.transfer.bo.trans;

/**
 * Bytes received on a session during a receive run.
 */
public class SpeedData {

    public long bytes;

    public final synchronized void add(long size) {
        bytes += size;
    }
}
