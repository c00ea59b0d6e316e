/*
 * Adapts the selected-file list to a RecyclerView and appends one extra trailing row for adding
 * files. Positions below the parent's item count are data rows bound through the parent adapter,
 * and the last position is the add row, which binds nothing. Both holders are built by the row
 * factory, which also receives their clicks.
 */
package app.fileselect;

import app.ui.binding.FileItemBinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.wykc.R;

import app.click.ActionClickListener;
import app.click.TaskClickListener;

import select.HolderClickListener;

import format.FileSizeFormatter;

import recycler.BaseViewHolder;
import recycler.CallLogAdapter;
import filelist.SelectedFileAdapter;

import views.ViewFinder;

public final class FileSelectorAdapter extends SelectedFileAdapter {

    public FileSelectorAdapter(ActivityFileRowFactory viewHolderFactory) {
        super(viewHolderFactory);
    }

    @Override
    public int getItemCount() {
        // One more than the parent's count for the trailing add row, so with no files selected the
        // list still shows that single row.
        return 1 + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 files, positions 0 to 2 are data rows and position 3 is the add row; this split
        // must agree with getItemCount and onBindViewHolder.
        return position < super.getItemCount() ? DataRowViewHolder.VIEW_TYPE : AddRowViewHolder.VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<FileData> viewHolder, int position) {
        // The add-row position has no matching item in the parent's data, so it is not passed on.
        if (position < super.getItemCount()) {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    public interface FileActionListener {}
    public static final class DataRowViewHolder extends BaseViewHolder<FileData> {
        static final int VIEW_TYPE = 0;

        public FileData file;

        public final FileItemBinding binding;

        public DataRowViewHolder(View itemView, FileActionListener listener) {
            super(itemView);
            // id tracks the view currently being looked up, and each view that is found moves it
            // on to the next one. If any lookup returns null, the exception names the resource
            // that was missing.
            int id = R.id.btn_remove;
            AppCompatTextView btnRemove = (AppCompatTextView) ViewFinder.findChildViewById(itemView, R.id.btn_remove);
            if (btnRemove != null) {
                id = R.id.item_file_icon;
                AppCompatImageView itemFileIcon = (AppCompatImageView) ViewFinder.findChildViewById(itemView, R.id.item_file_icon);
                if (itemFileIcon != null) {
                    id = R.id.item_file_name;
                    TextView itemFileName = (TextView) ViewFinder.findChildViewById(itemView, R.id.item_file_name);
                    if (itemFileName != null) {
                        id = R.id.item_file_size;
                        TextView itemFileSize = (TextView) ViewFinder.findChildViewById(itemView, R.id.item_file_size);
                        if (itemFileSize != null) {
                            // The row's root view must be a RelativeLayout, or this cast throws.
                            RelativeLayout itemFileLayout = (RelativeLayout) itemView;
                            binding = new FileItemBinding(itemFileLayout, btnRemove, itemFileIcon, itemFileName, itemFileSize);
                            // The remove button and the whole row both pass this holder and the
                            // listener to their click classes, each with the constant 4.
                            btnRemove.setOnClickListener(new TaskClickListener(4, this, listener));
                            itemFileLayout.setOnClickListener(new HolderClickListener(4, this, listener));
                            return;
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(id)));
        }

        @Override
        public void bind(Object data) {
            // The field is assigned even when data is null, but texts are only set for a non-null
            // file, so a null bind leaves the previous texts on screen.
            this.file = (FileData) data;
            if (data != null) {
                ((TextView) binding.path).setText(FileSizeFormatter.format(file.getSize()));
                ((TextView) binding.name).setText(file.getName());
            }
        }
    }

    public static final class AddRowViewHolder extends BaseViewHolder<FileData> {
        static final int VIEW_TYPE = 1;

        public AddRowViewHolder(View itemView, FileActionListener listener) {
            super(itemView);
            // The add-row layout must contain item_add_new_layout; clicks on it reach the listener
            // through ActionClickListener with the constant 14.
            View view = itemView.findViewById(R.id.item_add_new_layout);
            view.setOnClickListener(new ActionClickListener(listener, 14));
        }

        @Override
        public void bind(Object data) {}
    }
}
