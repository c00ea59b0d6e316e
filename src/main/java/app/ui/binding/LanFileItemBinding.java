/*
 * Keeps the views of one file row in the PC browser list. The constructor takes an icon, two texts
 * and a CheckView but stores them all as plain View. A caller must cast them back before setting
 * text, an image or the checked state.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.lib.mpicker.ui.widget.CheckView;

/**
 * The views of item_lan_pc_file_list.
 */
public final class LanFileItemBinding {
    public final RelativeLayout root;
    public final View fileIcon;
    public final View fileInfo;
    public final View fileName;
    public final View selectView;

    public LanFileItemBinding(RelativeLayout root, AppCompatImageView fileIcon, AppCompatTextView fileInfo,
                              AppCompatTextView fileName, CheckView selectView) {
        this.root = root;
        this.fileIcon = fileIcon;
        this.fileInfo = fileInfo;
        this.fileName = fileName;
        this.selectView = selectView;
    }
}
