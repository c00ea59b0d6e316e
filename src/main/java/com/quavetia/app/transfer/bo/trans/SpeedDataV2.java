package com.quavetia.app.transfer.bo.trans;

import java.util.ArrayDeque;
import java.util.Locale;

/**
 * Transfer speed over the last second: bytes added with their times, read as a value and a unit.
 */
public class SpeedDataV2 {
    public static final long WINDOW_MILLIS = 1000L;

    private final ArrayDeque<long[]> samples = new ArrayDeque<>();
    private long windowBytes;

    public synchronized void add(long bytes) {
        long now = System.currentTimeMillis();
        samples.addLast(new long[]{now, bytes});
        windowBytes += bytes;
        drop(now);
    }

    private void drop(long now) {
        while (!samples.isEmpty() && now - samples.peekFirst()[0] > WINDOW_MILLIS) {
            windowBytes -= samples.pollFirst()[1];
        }
    }

    /**
     * Bytes per second of the last second as {value, unit}, e.g. {"1.5", "MB/s"}.
     */
    public synchronized String[] getSpeeds() {
        drop(System.currentTimeMillis());
        long speed = windowBytes;
        if (speed < 1024) {
            return new String[]{String.valueOf(speed), "B/s"};
        } else if (speed < 1024 * 1024) {
            return new String[]{String.format(Locale.US, "%.1f", speed / 1024f), "KB/s"};
        }
        return new String[]{String.format(Locale.US, "%.1f", speed / (1024f * 1024f)), "MB/s"};
    }
}
