/*
 * Creates the view holders for the file selector list. The adapter's add-row view type gets the
 * add-row layout and holder, and every other view type gets the data-row layout and holder. The
 * factory itself is handed to each holder as the listener for that row's clicks.
 */
package app.fileselect;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.wykc.R;

import recycler.BaseViewHolder;

public abstract class FileRowFactory implements BaseViewHolder.RecyclerViewHolderFactory<FileData>, FileSelectorAdapter.FileActionListener {
    @Override
    public final BaseViewHolder<FileData> onCreateViewHolder(RecyclerView parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return viewType == FileSelectorAdapter.AddRowViewHolder.VIEW_TYPE ? new FileSelectorAdapter.AddRowViewHolder(layoutInflater.inflate(R.layout.item_file_selector_v10_add_row, parent, false), FileRowFactory.this)
                : new FileSelectorAdapter.DataRowViewHolder(layoutInflater.inflate(R.layout.item_file_selector_v10_data_list, parent, false), FileRowFactory.this);
    }

}
