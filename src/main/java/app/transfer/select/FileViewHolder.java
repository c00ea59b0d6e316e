/*
 * A RecyclerView row shows one FileData: a fixed file icon, its name, its formatted size and its
 * path. FileViewHolderFactory inflates the row layout and passes itself, as OnFileClickListener,
 * and its storage label to each holder. LocalStorageAdapter is the concrete factory, and row
 * clicks go to an ActionClickListener set in the constructor.
 */
package app.transfer.select;

import app.click.ActionClickListener;

import app.ui.binding.FileItemBinding;

import format.FileSizeFormatter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.wykc.R;

import recycler.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FileViewHolder extends BaseViewHolder {
    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    public final FileItemBinding binding;
    public final OnFileClickListener callback;
    public final String storageName;
    public FileData currentFile;

    public FileViewHolder(View itemView, OnFileClickListener callback0, String storageName0) {
        super(itemView);
        this.callback = callback0;
        this.binding = FileItemBinding.bindFileItem(itemView);
        this.storageName = storageName0;
        // The click listener is attached once, when the holder is created, not on each bind.
        itemView.setOnClickListener(new ActionClickListener(this, 11));
    }

    @Override
    public final void bind(Object obj) {
        FileData data = (FileData) obj;
        // Stored before the null check, so binding null clears currentFile while the views keep
        // the previous item's text.
        this.currentFile = data;
        if (data != null) {
            final String fileName = data.getName();
            final String displaySize = FileSizeFormatter.formatSize(data.getSize());
            // Local files get the storage label put straight in front with no separator; for
            // example, label "Internal" and path "/Download/a.txt" give "Internal/Download/a.txt".
            final String fileAbsolutePath = data.isInLocalStorage()
                    ? String.format(Locale.US, "%s%s", this.storageName, data.getPath())
                    : data.getPath();
            ((AppCompatImageView) this.binding.icon).setImageResource(R.drawable.svg_icon_file_txt);
            ((TextView) this.binding.name).setText(fileName);
            ((TextView) this.binding.size).setText(displaySize);
            ((TextView) this.binding.path).setText(fileAbsolutePath);
        }
    }

    public interface OnFileClickListener {
    }

    public static abstract class FileViewHolderFactory implements BaseViewHolder.RecyclerViewHolderFactory<FileData>, OnFileClickListener {
        public final String storageName;

        public FileViewHolderFactory(String storageName0) {
            this.storageName = storageName0;
        }

        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_selected_data_list, parent, false);
            return new FileViewHolder(itemView, this, storageName);
        }
    }
}
