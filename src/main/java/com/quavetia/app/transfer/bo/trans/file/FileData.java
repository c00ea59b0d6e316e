package com.quavetia.app.transfer.bo.trans.file;

/**
 * One file of a transfer, one JSON line in file.list. Its index in the list is its key for the
 * transfer results. A relative path is relative to the phone's shared storage.
 */
public class FileData {
    private long id;
    private int index;
    private String name;
    private String path;
    private boolean relative;
    private String uri;
    private long size;
    private transient boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The key of this file's transfer result. */
    public String getKey() {
        return String.valueOf(index);
    }

    public String getSrcIndex() {
        return getKey();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name shown and sorted by in file lists. */
    public String getDisplayName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public boolean isInLocalStorage() {
        return relative;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
