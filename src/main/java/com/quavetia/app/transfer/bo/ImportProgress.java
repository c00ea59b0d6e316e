package com.quavetia.app.transfer.bo;

import java.util.Locale;

/**
 * The progress of an import: the item at index (from 0) of total, its name, and whether it went
 * in. An item counts as imported unless it is marked failed.
 */
public class ImportProgress<T> {
    public final int index;
    public final int total;
    public final T data;
    private String name;
    private String message;
    private boolean success = true;

    public ImportProgress(int index, int total, T data) {
        this.index = index;
        this.total = total;
        this.data = data;
    }

    public static <T> ImportProgress<T> create(int index, int total, T data) {
        return new ImportProgress<>(index, total, data);
    }

    public static <T> ImportProgress<T> of(int index, int total, T data) {
        return new ImportProgress<>(index, total, data);
    }

    public int getIndex() {
        return index;
    }

    /** The item's number counted from 1. */
    public int getCurrent() {
        return index + 1;
    }

    public int getTotal() {
        return total;
    }

    /** The name of the item shown while it is imported. */
    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getDetail() {
        return name;
    }

    /** The status line: the item's name, or its failure. */
    public String getMessage() {
        return message != null ? message : name;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** Marks the item failed and says so in the status line. */
    public void onFailed() {
        success = false;
        message = String.format(Locale.US, "%s 导入失败", name);
    }
}
