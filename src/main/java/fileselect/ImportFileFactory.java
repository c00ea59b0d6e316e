/*
 * Links file-list rows to the fragment whose view model supplies the selection and folder counts.
 */
package fileselect;

public final class ImportFileFactory extends FileItemViewHolder.FileItemFactory {
    public final FileSelectorFragment fragment;

    public ImportFileFactory(FileSelectorFragment fragment) {
        this.fragment = fragment;
    }
}
