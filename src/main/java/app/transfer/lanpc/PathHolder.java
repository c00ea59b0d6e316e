package app.transfer.lanpc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.wykc.R;

import app.galravik.SmbFileInfo;
import recycler.BaseViewHolder;

/**
 * One entry of the path bar above the SMB file list: the root host, then each opened folder.
 */
public final class PathHolder extends BaseViewHolder<SmbFileInfo> {

    public final TextView pathName;
    public final Factory factory;

    public PathHolder(View itemView, Factory factory) {
        super(itemView);
        this.factory = factory;
        this.pathName = itemView.findViewById(R.id.path_name);
    }

    /**
     * The root entry also shows the device address when the factory has one.
     */
    @Override
    public void bind(Object data) {
        SmbFileInfo info = (SmbFileInfo) data;
        String text = info.displayName;
        if (getAdapterPosition() == 0 && !TextUtils.isEmpty(factory.path)) {
            text = text + " (" + factory.path + ")";
        }
        pathName.setText(text + " >");
    }

    public static class Factory implements BaseViewHolder.RecyclerViewHolderFactory<SmbFileInfo> {

        public final String path;

        public Factory(String path) {
            this.path = path;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lan_pc_path, parent, false);
            return new PathHolder(itemView, this);
        }
    }
}
