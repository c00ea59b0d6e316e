/*
 * Ties the selected-file row factory to its fragment, whose view model SelectedFileViewHolder.bind
 * reads for folder counts.
 */
package fileselect;

public final class SelectedRootFactory extends SelectedFileViewHolder.SelectedFileFactory {
    public final SelectedFilesFragment fragment;

    public SelectedRootFactory(SelectedFilesFragment fragment, String rootName, String rootPath) {
        super(rootName, rootPath);
        this.fragment = fragment;
    }
}
