/*
 * Row holder for a file or folder in a LAN PC (SMB) listing. The constructor finds its four child
 * views, building the binding or failing with the id of the first missing one. It then attaches
 * click and long-click listeners. bind shows a file's size, a thumbnail when the file is small and
 * its type supports one, and a checkbox during selection mode. A folder gets a folder icon with no
 * size or checkbox. The factory inflates each row and passes itself as the holder's listener, and
 * bind casts that listener to DeviceAdapterItem to read the fragment's selection state.
 */
package app.transfer.lanpc;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.widget.CheckView;

import java.util.HashSet;

import format.FileSizeFormatter;
import app.click.ActionClickListener;
import app.lan.pcbrowser.DeviceAdapterItem;
import app.galravik.SmbFileInfo;
import app.ui.binding.LanFileItemBinding;
import recycler.BaseViewHolder;
import views.ViewFinder;
import app.filetype.FileTypes;

public final class LanFileHolder extends BaseViewHolder {

    public final LanFileItemBinding binding;
    public final FileItemListener listener;
    /**
     * Replaced on each bind with the item currently shown by this row.
     */
    public SmbFileInfo selectedItem;

    public LanFileHolder(View view, FileItemListener listener) {
        super(view);
        this.listener = listener;
        // id tracks the current lookup so the exception names the first view that is absent.
        int id = R.id.file_icon;
        AppCompatImageView fileIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, R.id.file_icon);
        if (fileIcon != null) {
            id = R.id.file_info;
            AppCompatTextView fileInfo = (AppCompatTextView) ViewFinder.findChildViewById(view, R.id.file_info);
            if (fileInfo != null) {
                id = R.id.file_name;
                AppCompatTextView fileName = (AppCompatTextView) ViewFinder.findChildViewById(view, R.id.file_name);
                if (fileName != null) {
                    id = R.id.select_view;
                    CheckView selectView = (CheckView) ViewFinder.findChildViewById(view, R.id.select_view);
                    if (selectView != null) {
                        binding = new LanFileItemBinding((RelativeLayout) view, fileIcon, fileInfo, fileName, selectView);
                        view.setOnClickListener(new ActionClickListener(this, 3));
                        view.setOnLongClickListener(new LanFileLongClickListener(this));
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void bind(Object data) {
        SmbFileInfo smbFileInfo = (SmbFileInfo) data;
        selectedItem = smbFileInfo;
        // Files only; folders are handled in the else branch.
        if (!selectedItem.isDirectory) {
            ((AppCompatTextView) binding.fileInfo).setVisibility(View.VISIBLE);
            ((AppCompatTextView) binding.fileInfo).setText(FileSizeFormatter.format(selectedItem.size));
            HashSet typeSet = FileTypes.TYPE_SET;
            // 8M以内且类型支持的文件才加载缩略图
            boolean loadThumbnail = false;
            // 8388608 is 8 × 1024 × 1024 bytes, so a file of exactly that size still qualifies.
            // The extension check passes if hasThumbnail accepts it, or if its lower-cased form is
            // in THUMBNAIL_EXTENSIONS. A null extension can only pass through hasThumbnail.
            if (selectedItem.size <= 8388608L) {
                String extension = selectedItem.getExtension();
                loadThumbnail = FileTypes.hasThumbnail(extension)
                        || (extension != null && FileTypes.THUMBNAIL_EXTENSIONS.contains(extension.toLowerCase()));
            }
            (loadThumbnail
                    ? (RequestBuilder) ((RequestBuilder) Glide.with(itemView).load(selectedItem)
                    .placeholder(R.drawable.svg_icon_file_txt))
                    .error(R.drawable.svg_icon_file_txt)
                    : Glide.with(itemView).load(Integer.valueOf(R.drawable.svg_icon_file_txt)))
                    .into((AppCompatImageView) binding.fileIcon);
            // The listener must be a DeviceAdapterItem; any other FileItemListener makes this cast
            // throw ClassCastException.
            DeviceAdapterItem adapterItem = (DeviceAdapterItem) this.listener;
            // Selection is keyed by url. Holders are recycled, so the check state is recomputed on
            // every bind.
            if (adapterItem.fragment.selectionModel.isEnabled()) {
                CheckView selectView = (CheckView) binding.selectView;
                selectView.setVisibility(View.VISIBLE);
                // 更新选择状态
                // Holders are recycled, so the check state is recomputed on every bind. Selection
                // is keyed by url.
                selectView.setChecked(adapterItem.fragment.selectionModel.selectedKeys.contains(selectedItem.url));
            } else {
                ((CheckView) binding.selectView).setVisibility(View.GONE);
            }
        } else {
            // Always true here. A folder hides size and checkbox even in selection mode.
            if (smbFileInfo.isDirectory) {
                Glide.with(itemView)
                        .load(R.drawable.svg_icon_file_folder)
                        .into((AppCompatImageView) binding.fileIcon);
                ((AppCompatTextView) binding.fileInfo).setVisibility(View.GONE);
                ((CheckView) binding.selectView).setVisibility(View.GONE);
            }
        }
        ((AppCompatTextView) binding.fileName).setText(selectedItem.displayName);
    }

    /**
     * Abstract; its concrete subclass also serves as the FileItemListener handed to every holder
     * it creates.
     */
    public static abstract class LanFileHolderFactory implements BaseViewHolder.RecyclerViewHolderFactory<SmbFileInfo>, FileItemListener {

        @Override
        public final BaseViewHolder onCreateViewHolder(androidx.recyclerview.widget.RecyclerView parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lan_pc_file_list, parent, false);
            return new LanFileHolder(itemView, this);
        }
    }

    /**
     * Declares no methods; it serves only as the listener's type.
     */
    public interface FileItemListener {
    }
}
