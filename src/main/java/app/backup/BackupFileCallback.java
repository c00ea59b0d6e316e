/*
 * The list adapter calls this factory to create each row of the received-files list. It inflates
 * the file row layout and gives the new BackupFileHolder this callback, through which the holder
 * reaches the fragment and its view model.
 */
package app.backup;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.wykc.R;

import recycler.BaseViewHolder;

/**
 * Makes the rows of the received-files list; each row reaches the fragment through it.
 */
public final class BackupFileCallback implements BaseViewHolder.RecyclerViewHolderFactory<FileData> {
    public final BackupFileFragment fragment;

    public BackupFileCallback(BackupFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_selected_data_list, parent, false);
        return new BackupFileHolder(view, this);
    }
}
