package filelist;

import com.quavetia.app.transfer.bo.trans.file.FileData;

import recycler.BaseViewHolder;
import recycler.CallLogAdapter;

/**
 * A list of chosen files; the file pickers' adapters extend it.
 */
public class SelectedFileAdapter extends CallLogAdapter<FileData> {

    public SelectedFileAdapter(BaseViewHolder.RecyclerViewHolderFactory<FileData> factory) {
        super(factory);
    }
}
