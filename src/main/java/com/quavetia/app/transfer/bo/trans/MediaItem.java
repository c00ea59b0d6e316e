package com.quavetia.app.transfer.bo.trans;

import android.net.Uri;

/**
 * One image or video of a transfer, one JSON line in media.list. Its index in the list is its key
 * for the transfer results.
 */
public class MediaItem {
    private long id;
    private int index;
    private String name;
    private String path;
    private String uri;
    private String mimeType;
    private String bucketName;
    private long size;
    private long time;
    private long duration;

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

    /** The key of this item's transfer result. */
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

    public String getFileName() {
        return name;
    }

    /** The part of the name after its last dot, or null. */
    public String getExtension() {
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : null;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri != null ? Uri.parse(uri) : null;
    }

    public void setUri(Uri uri) {
        this.uri = uri != null ? uri.toString() : null;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** The album (folder) the item is in. */
    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getFolder() {
        return bucketName;
    }

    public String getDirName() {
        return bucketName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** Video length in milliseconds, 0 for images. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
