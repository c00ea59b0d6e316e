/*
 * Shows one row of the received-files list. bind looks up the file's result in the fragment's view
 * model by the file's key. It then shows the name, the formatted size, and either the saved path
 * or the "none" string.
 */
package app.backup;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.wykc.R;

import app.click.ActionClickListener;
import app.ui.binding.FileItemBinding;
import format.FileSizeFormatter;
import recycler.BaseViewHolder;

/**
 * One received file: its name, size and the path it was saved to; a tap opens the saved file.
 */
public final class BackupFileHolder extends BaseViewHolder<FileData> {
    public final FileItemBinding binding;
    public final BackupFileCallback callback;
    public FileData file;

    public BackupFileHolder(View itemView, BackupFileCallback callback) {
        super(itemView);
        this.callback = callback;
        this.binding = FileItemBinding.bindFileItem(itemView);
        // The listener is set once, at creation, and gets this holder and kind 12. The file field
        // changes on each bind, so a tap refers to the file bound last.
        itemView.setOnClickListener(new ActionClickListener(this, 12));
    }

    @Override
    public void bind(Object data) {
        file = (FileData) data;
        // Results are keyed by their source index, so file.getKey() must use the same form for a
        // match.
        TransResult ret = callback.fragment.viewModel.results.get(file.getKey());
        // A result whose path is null shows the same as having no result.
        String path = ret != null ? ret.getResult() : null;
        ((AppCompatImageView) binding.icon).setImageResource(R.drawable.svg_icon_file_txt);
        ((TextView) binding.name).setText(file.getName());
        ((TextView) binding.size).setText(FileSizeFormatter.formatSize(file.getSize()));
        ((TextView) binding.path).setText(path != null ? path
                : itemView.getContext().getString(R.string.backup_file_state_none));
    }
}
