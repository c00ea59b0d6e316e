package com.quavetia.app.transfer.bo;

/**
 * A done amount out of a total, shown as a whole percent.
 */
public class PercentData {
    public long total;
    public long current;
    public boolean finished;

    public void add(long amount) {
        current += amount;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setProgress(long current) {
        this.current = current;
    }

    public void setProcessed(long processed) {
        current = processed;
    }

    /**
     * Marks the amount as final: no more is added to it.
     */
    public void finish() {
        finished = true;
    }

    /**
     * Clears the done amount and the finish; the total stays.
     */
    public void reset() {
        current = 0;
        finished = false;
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
