/*
 * Gives breadcrumb rows the root label and the fragment whose view model's pathStack decides their
 * colors.
 */
package fileselect;

public final class ImportRootFactory extends NavPathViewHolder.NavPathFactory {
    public final FileSelectorFragment fragment;

    public ImportRootFactory(FileSelectorFragment fragment, String rootName) {
        super(rootName);
        this.fragment = fragment;
    }
}
