/*
 * The concrete row factory for FileSelectFragment passes the local-storage label up to
 * FileViewHolderFactory and keeps the fragment.
 */
package app.transfer.select;

public final class LocalStorageAdapter extends FileViewHolder.FileViewHolderFactory {

    public final FileSelectFragment fragment;

    public LocalStorageAdapter(FileSelectFragment fragment, String fromStorage) {
        super(fromStorage);
        this.fragment = fragment;
    }
}
