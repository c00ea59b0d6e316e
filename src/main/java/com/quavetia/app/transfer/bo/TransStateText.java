package com.quavetia.app.transfer.bo;

import java.util.Locale;

/**
 * The state line of the transfer summary panel: a label, a value and its unit. A running state
 * also shows the progress bar.
 */
public class TransStateText {
    private final String label;
    private final String value;
    private final String unit;
    private final boolean running;

    public TransStateText(String label, String value, String unit, boolean running) {
        this.label = label;
        this.value = value;
        this.unit = unit;
        this.running = running;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Not started yet: the size to transfer, e.g. 1536 gives "1.5" "KB".
     */
    public static TransStateText waiting(long size) {
        String[] parts = sizeParts(size);
        return new TransStateText("等待传输", parts[0], parts[1], false);
    }

    public static TransStateText ofSize(long size) {
        return waiting(size);
    }

    /** The state line of a resource with that state code (TransResource.getStateCode). */
    public static TransStateText forState(long stateCode) {
        return waiting(stateCode);
    }

    public static TransStateText of(long state) {
        return forState(state);
    }

    /**
     * Running: done out of total as a percent, e.g. (100, 40) gives "40" "%".
     */
    public static TransStateText progress(long total, long done) {
        long percent = total > 0 ? done * 100 / total : 0;
        return new TransStateText("正在传输", String.valueOf(percent), "%", true);
    }

    public static TransStateText ofProgress(long total, long done) {
        return progress(total, done);
    }

    /**
     * Running at a speed given as {value, unit}.
     */
    public static TransStateText of(String value, String unit) {
        return new TransStateText("传输速度", value, unit, true);
    }

    public static TransStateText ofText(String value, String unit) {
        return of(value, unit);
    }

    /**
     * texts holds {value, unit}, or {value, unit, label} of a running state.
     */
    public static TransStateText fromTexts(String[] texts) {
        return texts.length > 2 ? new TransStateText(texts[2], texts[0], texts[1], true) : of(texts[0], texts[1]);
    }

    /**
     * {value, unit, label}, the form fromTexts reads.
     */
    public String[] toTexts() {
        return new String[]{getValue(), getUnit(), getLabel()};
    }

    /**
     * Running, showing the file being sent as its name and extension.
     */
    public static TransStateText transferring(String name, String ext) {
        return new TransStateText("正在传输", name, ext, true);
    }

    /**
     * Finished with failed items (or a failure code).
     */
    public static TransStateText failed(int count) {
        return new TransStateText("传输结束", String.valueOf(count), "项失败", false);
    }

    public static TransStateText ofFail(int count) {
        return failed(count);
    }

    public static TransStateText success() {
        return new TransStateText("传输完成", "100", "%", false);
    }

    public static TransStateText ofSuccess() {
        return success();
    }

    public static TransStateText completed() {
        return success();
    }

    public static String[] sizeParts(long size) {
        if (size < 1024) {
            return new String[]{String.valueOf(size), "B"};
        } else if (size < 1024 * 1024) {
            return new String[]{String.format(Locale.US, "%.1f", size / 1024f), "KB"};
        } else if (size < 1024L * 1024 * 1024) {
            return new String[]{String.format(Locale.US, "%.1f", size / (1024f * 1024f)), "MB"};
        }
        return new String[]{String.format(Locale.US, "%.1f", size / (1024f * 1024f * 1024f)), "GB"};
    }
}
