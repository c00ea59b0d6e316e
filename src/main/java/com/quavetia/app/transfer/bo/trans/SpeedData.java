package com.quavetia.app.transfer.bo.trans;

/**
 * Bytes moved on a session since startTime, for a transfer speed.
 */
public class SpeedData {

    public final long startTime = System.currentTimeMillis();

    public long bytes;

    public final synchronized void add(long size) {
        bytes += size;
    }

    /**
     * Bytes per second since startTime.
     */
    public final synchronized long getSpeed() {
        long millis = System.currentTimeMillis() - startTime;
        return millis <= 0 ? 0 : bytes * 1000 / millis;
    }
}
