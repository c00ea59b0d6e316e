/*
 * Holds the views of the transfer task widget, each passed in already built. The six type rows
 * arrive as ready TransItemBinding objects, usually made by TransItemBinding.bind, so this class
 * only groups them with the totals, the speed texts and the bar. The constructor stores every
 * argument and checks nothing.
 */
package app.ui.binding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;

import com.ruffian.library.widget.RFrameLayout;

/**
 * Views of widget_trans_task: the total size, the state line, the progress bar and the six type
 * rows.
 */
public final class TransResourceBinding {
    public final AppCompatTextView fileSizeUnit;
    public final AppCompatTextView fileSizeValue;
    public final AppCompatTextView speedLabel;
    public final AppCompatTextView speedUnit;
    public final AppCompatTextView speedValue;
    /**
     * RFrameLayout is the ruffian widget frame layout, which lets shape and colour styling be set
     * on the view itself.
     */
    public final RFrameLayout statusBarLayout;
    /**
     * item1 to item6 each wrap one row's views; which transfer type each row shows is decided by
     * the caller that fills them.
     */
    public final TransItemBinding item1;
    public final TransItemBinding item2;
    public final TransItemBinding item3;
    public final TransItemBinding item4;
    public final TransItemBinding item5;
    public final TransItemBinding item6;
    /**
     * A ContentLoadingProgressBar delays its show and hide calls, so very short tasks do not flash
     * the bar.
     */
    public final ContentLoadingProgressBar transProgress;

    public TransResourceBinding(AppCompatTextView fileSizeUnit, AppCompatTextView fileSizeValue,
                                AppCompatTextView speedLabel, AppCompatTextView speedUnit,
                                AppCompatTextView speedValue, RFrameLayout statusBarLayout,
                                TransItemBinding item1, TransItemBinding item2, TransItemBinding item3,
                                TransItemBinding item4, TransItemBinding item5, TransItemBinding item6,
                                ContentLoadingProgressBar transProgress) {
        this.fileSizeUnit = fileSizeUnit;
        this.fileSizeValue = fileSizeValue;
        this.speedLabel = speedLabel;
        this.speedUnit = speedUnit;
        this.speedValue = speedValue;
        this.statusBarLayout = statusBarLayout;
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.item4 = item4;
        this.item5 = item5;
        this.item6 = item6;
        this.transProgress = transProgress;
    }
}
