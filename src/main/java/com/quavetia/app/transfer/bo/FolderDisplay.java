package com.quavetia.app.transfer.bo;

import java.io.File;
import java.util.List;

/**
 * A folder open in the file picker: its listed entries, how many of them are files, and where
 * its list was scrolled to (kept while other folders are open above it).
 */
public class FolderDisplay {
    public final File folder;
    public final List<File> files;
    /** The number of regular files among {@link #files}. */
    public final int countFile;
    /** The adapter position of the first visible row, and that row's top offset. */
    public int position;
    public int top;

    public FolderDisplay(File folder, List<File> files) {
        this.folder = folder;
        this.files = files;
        int count = 0;
        for (File file : files) {
            if (file.isFile()) count++;
        }
        this.countFile = count;
    }

    public void savePosition(int position, int top) {
        this.position = position;
        this.top = top;
    }
}
