/*
 * Turns a byte size into an estimated transfer time at a fixed rate and holds counters for one
 * named item's progress.
 */
package app.transfer.estimate;

public final class TransferEstimate {

    public final String name;

    public final long durationMillis;

    public long lastProgress = 0;

    public long transferredBytes;

    public long startOffset;


    public TransferEstimate(String name, long sizeBytes, long durationMillis) {
        this.sizeBytes = sizeBytes;
        this.name = name;
        this.durationMillis = durationMillis;
    }


    public static TransferEstimate create(long size, String name) {
        long durationMillis = estimateMillis(size);
        return new TransferEstimate(name, size, durationMillis);
    }

    /**
     * Example: 50 MiB (52,428,800 bytes) / 10,485,760 × 1000 = 5000 ms; 1 MiB gives 100 ms, which
     * is raised to 600.
     */
    public static long estimateMillis(long size) {
        // Zero or negative sizes skip the division and return the floor directly.
        if (size <= 0) return 600;
        // time at 10 MiB per second, but never below 600 ms
        long base = Math.max(600, Math.round(size * 1.0F / 1.048576E07F * 1000.0F));
        return base;
    }

    public final long sizeBytes;


}
