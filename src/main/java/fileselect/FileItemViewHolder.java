/*
 * Row of the folder file list. The factory inflates item_file_selector_data_list, and the
 * constructor checks the row's four child views and attaches a click listener. bind shows one File
 * with a check mark, icon, name and size. The selection and the folder item counts come from the
 * FileSelectorViewModel, reached through the ImportFileFactory that created the holder, so bind
 * depends on that factory type.
 */
package fileselect;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import format.FileSizeFormatter;
import itembinding.FileSelectorItemBinding;
import com.quavetia.app.wykc.R;
import recycler.BaseViewHolder;
import views.ViewFinder;
import select.HolderClickListener;

import java.io.File;
import java.util.Locale;

public final class FileItemViewHolder extends BaseViewHolder {
    public final FileSelectorItemBinding binding;
    public final FileItemListener owner;
    /**
     * The File last passed to bind; it is null if bind received null.
     */
    public File file;

    public FileItemViewHolder(View itemView, final FileItemListener listener) {
        super(itemView);
        this.owner = listener;
        // missingId is moved forward before each lookup, so the exception below names the first
        // view that was not found.
        int missingId = R.id.check_view;
        AppCompatImageView checkView = (AppCompatImageView) ViewFinder.findChildView(itemView, R.id.check_view);
        if (checkView != null) {
            missingId = R.id.item_file_icon;
            AppCompatImageView iconView = (AppCompatImageView) ViewFinder.findChildView(itemView, R.id.item_file_icon);
            if (iconView != null) {
                missingId = R.id.item_file_name;
                TextView nameView = (TextView) ViewFinder.findChildView(itemView, R.id.item_file_name);
                if (nameView != null) {
                    missingId = R.id.item_file_size;
                    TextView sizeView = (TextView) ViewFinder.findChildView(itemView, R.id.item_file_size);
                    if (sizeView != null) {
                        binding = new FileSelectorItemBinding((RelativeLayout) itemView, checkView, iconView, nameView, sizeView);
                        // 绑定点击事件
                        itemView.setOnClickListener(new HolderClickListener(5, this, listener));
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, a layout without item_file_name
        // throws with that resource's name.
        throw new NullPointerException("Missing required view with ID: "
                .concat(itemView.getResources().getResourceName(missingId)));
    }

    @Override
    public final void bind(Object contextObj) {
        this.file = (File) contextObj;
        if (this.file == null) return;
        // Throws ClassCastException unless the listener is an ImportFileFactory. The check mark
        // uses INVISIBLE rather than GONE, so it keeps its space and the row does not shift when
        // the selection changes.
        FileSelectorViewModel viewModel = ((ImportFileFactory) owner).fragment.viewModel;
        // 设置是否打钩
        if (viewModel.selectedFiles.contains(file))
            ((AppCompatImageView) binding.checkView).setVisibility(View.VISIBLE);
        else
            ((AppCompatImageView) binding.checkView).setVisibility(View.INVISIBLE);
        // 设置待显示项
        String fileName = file.getName();
        // Stays empty for a path that is neither a directory nor a regular file. In that case the
        // icon is not set here either.
        String fileSize = "";
        if (file.isDirectory()) {
            Integer folderItems = file.isDirectory() ? viewModel.folderItemCounts.get(file) : null;
            // A folder missing from folderItemCounts shows 0 ("0项"); a folder with 12 cached
            // entries shows "12项".
            fileSize = String.format(Locale.CHINA, "%d项", folderItems != null ? folderItems : 0);
            ((AppCompatImageView) binding.iconView).setImageResource(R.drawable.svg_icon_file_folder);
        } else if (file.isFile()) {
            fileSize = FileSizeFormatter.formatSize(file.length());
            ((AppCompatImageView) binding.iconView).setImageResource(R.drawable.svg_icon_file_txt);
        }
        ((TextView) binding.nameView).setText(fileName);
        ((TextView) binding.sizeView).setText(fileSize);
    }

    // factory
    public abstract static class FileItemFactory implements BaseViewHolder.RecyclerViewHolderFactory<File>, FileItemListener {
        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            View itemView = androidx.activity.result.d.e(parent, R.layout.item_file_selector_data_list, parent, false);
            // Passing this factory as the listener is what lets bind and the click listener reach
            // the fragment.
            return new FileItemViewHolder(itemView, this);
        }
    }

    // listener
    public interface FileItemListener {
    }
}
