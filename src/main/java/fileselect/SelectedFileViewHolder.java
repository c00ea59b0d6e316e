/*
 * Row of the selected-files list. The factory inflates item_file_selected_data_list and passes the
 * display root name and path to each holder. bind shows the file's icon, name and size, plus its
 * path with the storage root replaced by that name. Folder item counts come from the view model of
 * the SelectedFilesFragment behind the SelectedRootFactory that created the holder.
 */
package fileselect;

import app.ui.binding.FileItemBinding;
import format.FileSizeFormatter;
import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.wykc.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class SelectedFileViewHolder extends BaseViewHolder {
    public final SelectedFileListener owner;
    public final FileItemBinding binding;
    public final String rootName;
    public final String rootPath;

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    public SelectedFileViewHolder(View itemView, SelectedFileListener listener, String rootName, String rootPath) {
        super(itemView);
        this.owner = listener;
        this.binding = FileItemBinding.bindFileItem(itemView);
        this.rootName = rootName;
        this.rootPath = rootPath;
    }

    @Override
    public final void bind(Object contextObj) {
        File file = (File) contextObj;
        // A null item returns before any view is updated.
        if (file == null) return;
        // 设置待显示项
        String fileName = file.getName();
        // Stays empty for a path that is neither a folder nor a regular file.
        String fileSize = "";
        if (file.isDirectory()) {
            // Throws ClassCastException unless the listener is a SelectedRootFactory.
            FileSelectorViewModel viewModel = ((SelectedRootFactory) owner).fragment.viewModel;
            Integer folderItems = file.isDirectory() ? viewModel.folderItemCounts.get(file) : null;
            // A folder absent from folderItemCounts shows "0项".
            fileSize = String.format(Locale.CHINA, "%d项", folderItems != null ? folderItems : 0);
            ((AppCompatImageView) binding.icon).setImageResource(R.drawable.svg_icon_file_folder);
        } else if (file.isFile()) {
            fileSize = FileSizeFormatter.formatSize(file.length());
            ((AppCompatImageView) binding.icon).setImageResource(R.drawable.svg_icon_file_txt);
        }
        ((TextView) binding.name).setText(fileName);
        ((TextView) binding.size).setText(fileSize);
        ((TextView) binding.path).setText(file.getAbsolutePath().replace(rootPath, rootName));
    }

    public abstract static class SelectedFileFactory implements BaseViewHolder.RecyclerViewHolderFactory<File>, SelectedFileListener {
        public final String rootName;
        public final String rootPath;

        /**
         * These values are fixed for each factory and handed to every holder it creates.
         */
        public SelectedFileFactory(String rootName, String rootPath) {
            this.rootName = rootName;
            this.rootPath = rootPath;
        }

        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            View itemView = androidx.activity.result.d.e(parent, R.layout.item_file_selected_data_list, parent, false);
            return new SelectedFileViewHolder(itemView, this, rootName, rootPath);
        }

    }

    public interface SelectedFileListener {

    }
}
