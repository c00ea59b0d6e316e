package com.quavetia.app.transfer.bo;

/**
 * A done amount out of a total, shown as a whole percent.
 */
public class PercentData {
    public long total;
    public long current;

    public void add(long amount) {
        current += amount;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setProgress(long current) {
        this.current = current;
    }

    /**
     * Clears the done amount; the total stays.
     */
    public void reset() {
        current = 0;
    }

    /**
     * 0 to 100; 0 while the total is unknown.
     */
    public int getPercent() {
        if (total <= 0) return 0;
        long percent = current * 100 / total;
        return (int) Math.max(0, Math.min(100, percent));
    }
}
