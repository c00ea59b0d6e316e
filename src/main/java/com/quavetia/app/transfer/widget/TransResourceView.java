/*
 * Shows a transfer summary: one row per resource type, a total size readout, a speed/status line
 * and an overall progress bar. The constructor inflates the layout, checks that every needed child
 * exists, wraps them in a binding and registers the six rows in itemViews by type. setResource
 * then decides which rows are visible and computes the total size; later updateProgress only
 * touches rows still visible, while setRunningProgress, setStateText and setPercent update single
 * parts during a transfer. The hideAllStatus and showZeroItems flags change what those methods
 * show, so they take effect on the next update call.
 */
package com.quavetia.app.transfer.widget;

import app.ui.binding.TransResourceBinding;
import app.ui.binding.TransItemBinding;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import model.TransResourceType;

import app.apk.AppListViewModel;

import com.ruffian.library.widget.RFrameLayout;
import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.wykc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import listener.ItemClickListener;
import views.ViewFinder;
import format.FileSizeFormatter;
import helper.RoundHelper;

public class TransResourceView extends FrameLayout {
    /**
     * Public listener field, assigned through setCallback; nothing in this class calls it
     * directly.
     */
    public OnTypeClickListener callback;
    public final TransResourceBinding binding;
    /**
     * Corner radius for the status bar, ten times the dp1 dimension.
     */
    public final int statusPadding;
    /**
     * When true, updateItemProgress shows every row as finished with no action or failure text,
     * whatever progress it is given.
     */
    public boolean hideAllStatus;

    /**
     * Filled once in the constructor with exactly six entries, one per type bound below;
     * setResource and the progress methods look rows up here.
     */
    public final HashMap<TransResourceType, TransItemBinding> itemViews = new HashMap<>();

    /**
     * When true, setResource keeps rows visible even when their type has no data.
     */
    public boolean showZeroItems = false;

    public TransResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        org.bouncycastle.math.ec.a_2.a(AppListViewModel.class.getSimpleName());
        statusPadding = getResources().getDimensionPixelSize(R.dimen.dp1) * 10;

        // Inflated without attaching and then added by hand; the root is expected to be a
        // RelativeLayout, as the cast below shows.
        View root = LayoutInflater.from(context).inflate(R.layout.widget_trans_task, this, false);
        addView(root);

        // Look up every required child view; a missing one is reported by its resource name
        int id = R.id.file_size_label;
        if ((AppCompatTextView) ViewFinder.findChildViewById(root, R.id.file_size_label) != null) {
            id = R.id.file_size_unit;
            AppCompatTextView fileSizeUnit = (AppCompatTextView) ViewFinder.findChildViewById(root, R.id.file_size_unit);
            if (fileSizeUnit != null) {
                id = R.id.file_size_value;
                AppCompatTextView fileSizeValue = (AppCompatTextView) ViewFinder.findChildViewById(root, R.id.file_size_value);
                if (fileSizeValue != null) {
                    id = R.id.layout_file_size;
                    if ((RelativeLayout) ViewFinder.findChildViewById(root, R.id.layout_file_size) != null) {
                        id = R.id.layout_trans_speed;
                        if ((RelativeLayout) ViewFinder.findChildViewById(root, R.id.layout_trans_speed) != null) {
                            id = R.id.speed_label;
                            AppCompatTextView speedLabel = (AppCompatTextView) ViewFinder.findChildViewById(root, R.id.speed_label);
                            if (speedLabel != null) {
                                id = R.id.speed_unit;
                                AppCompatTextView speedUnit = (AppCompatTextView) ViewFinder.findChildViewById(root, R.id.speed_unit);
                                if (speedUnit != null) {
                                    id = R.id.speed_value;
                                    AppCompatTextView speedValue = (AppCompatTextView) ViewFinder.findChildViewById(root, R.id.speed_value);
                                    if (speedValue != null) {
                                        id = R.id.status_bar;
                                        if ((ConstraintLayout) ViewFinder.findChildViewById(root, R.id.status_bar) != null) {
                                            id = R.id.status_bar_layout;
                                            RFrameLayout statusBarLayout = (RFrameLayout) ViewFinder.findChildViewById(root, R.id.status_bar_layout);
                                            if (statusBarLayout != null) {
                                                id = R.id.trans_item_1;
                                                View itemView1 = ViewFinder.findChildViewById(root, R.id.trans_item_1);
                                                if (itemView1 != null) {
                                                    // The row bindings are created as soon as each row
                                                    // is found, before the later lookups succeed; if a
                                                    // later view is missing, the exception is thrown
                                                    // anyway.
                                                    TransItemBinding item1 = TransItemBinding.bind(itemView1);
                                                    View itemView2 = ViewFinder.findChildViewById(root, R.id.trans_item_2);
                                                    if (itemView2 != null) {
                                                        TransItemBinding item2 = TransItemBinding.bind(itemView2);
                                                        id = R.id.trans_item_3;
                                                        View itemView3 = ViewFinder.findChildViewById(root, R.id.trans_item_3);
                                                        if (itemView3 != null) {
                                                            TransItemBinding item3 = TransItemBinding.bind(itemView3);
                                                            id = R.id.trans_item_4;
                                                            View itemView4 = ViewFinder.findChildViewById(root, R.id.trans_item_4);
                                                            if (itemView4 != null) {
                                                                TransItemBinding item4 = TransItemBinding.bind(itemView4);
                                                                id = R.id.trans_item_5;
                                                                View itemView5 = ViewFinder.findChildViewById(root, R.id.trans_item_5);
                                                                if (itemView5 != null) {
                                                                    TransItemBinding item5 = TransItemBinding.bind(itemView5);
                                                                    id = R.id.trans_item_6;
                                                                    View itemView6 = ViewFinder.findChildViewById(root, R.id.trans_item_6);
                                                                    if (itemView6 != null) {
                                                                        TransItemBinding item6 = TransItemBinding.bind(itemView6);
                                                                        id = R.id.trans_progress;
                                                                        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) ViewFinder.findChildViewById(root,
                                                                                R.id.trans_progress);
                                                                        if (progressBar != null) {
                                                                            RelativeLayout rootLayout = (RelativeLayout) root;
                                                                            // Some looked-up views are only checked for presence
                                                                            // and are not kept in the binding.
                                                                            binding = new TransResourceBinding(fileSizeUnit, fileSizeValue, speedLabel, speedUnit, speedValue,
                                                                                    statusBarLayout, item1, item2, item3, item4, item5,
                                                                                    item6, progressBar);
                                                                            // Fixed mapping of the six resource types to rows
                                                                            // one to six, in layout order.
                                                                            bindItem(TransResourceType.contact, item1);
                                                                            bindItem(TransResourceType.callLog, item2);
                                                                            bindItem(TransResourceType.sms, item3);
                                                                            bindItem(TransResourceType.media, item4);
                                                                            bindItem(TransResourceType.apk, item5);
                                                                            bindItem(TransResourceType.file, item6);
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // The second row's lookup does not update id before
                                                        // it runs, so it is set here to keep the error
                                                        // message accurate.
                                                        id = R.id.trans_item_2;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the exception leaves the view
        // unconstructed.
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Overwrites any earlier row for the same type and makes the whole row clickable.
     */
    public final void bindItem(TransResourceType type, TransItemBinding view) {
        itemViews.put(type, view);
        ItemClickListener listener = new ItemClickListener(4, this, type);
        view.root.setOnClickListener(listener);
    }

    /**
     * Null input leaves every row and the total untouched; otherwise every row named by the
     * resource's data list is relabelled and shown or hidden.
     */
    public void setResource(TransResource resource) {
        if (resource == null) {
            return;
        }
        long totalSize = 0;
        TransItemBinding lastItem = null;
        for (TransData item : resource.getDataList()) {
            if (item == null) {
                continue;
            }
            // Total counts both the main size and the extra size of every non-null entry.
            totalSize += (item.getExtraSize() + item.getSize());

            TransResourceType t = item.getType();
            TransItemBinding v = itemViews.get(t);
            // Fails fast if the data names a type that no row was bound for.
            Objects.requireNonNull(v);
            // Summary reads as a count of items, with the formatted main size appended only when
            // it is positive; the extra size is not shown here.
            String summary = String.format(Locale.US, "共%d个", item.getCount());
            if (item.getSize() > 0)
                summary = String.format("%s，%s", summary, FileSizeFormatter.formatSize(item.getSize()));
            v.icon.setImageResource(TransResourceType.getIcon(t));
            // Only the apk row gets the note text; other rows keep whatever note they already had.
            if (TransResourceType.apk.equals(t))
                v.noteText.setText("（不含登录、聊天等用户数据）");
            v.labelText.setText(TransResourceType.getLabel(t));
            v.summaryText.setText(summary);

            // A row is shown if it has any bytes, or for every row when showZeroItems is set;
            // lastItem ends up as the last visible row in list order.
            if (item.getExtraSize() + item.getSize() > 0 || showZeroItems) {
                v.root.setVisibility(VISIBLE);
                v.divider.setVisibility(VISIBLE);
                lastItem = v;
            } else {
                // Only the root is hidden here; its divider is left as it was.
                v.root.setVisibility(GONE);
            }
        }

        // The last visible row loses its divider so no separator hangs below the list.
        if (lastItem != null) {
            lastItem.divider.setVisibility(GONE);
        }

        // Index 0 holds the number and index 1 the unit, written to two separate text views below.
        String[] sizeVal = new String[2];
        // Units step by 1024 with one decimal; for example 1536 bytes is not under 1024 but is
        // under 1048576, so it shows as 1.5 with unit KB.
        if (totalSize < 1024) {
            sizeVal[0] = String.valueOf(totalSize);
            sizeVal[1] = "字节";
        } else if (totalSize < 1024 * 1024) {
            sizeVal[0] = String.format(Locale.CHINA, "%.1f", totalSize * 1f / 1024);
            sizeVal[1] = "KB";
        } else if (totalSize < 1024 * 1024 * 1024) {
            sizeVal[0] = String.format(Locale.CHINA, "%.1f", totalSize * 1f / (1024 * 1024));
            sizeVal[1] = "MB";
        } else {
            sizeVal[0] = String.format(Locale.CHINA, "%.1f", totalSize * 1f / (1024 * 1024 * 1024));
            sizeVal[1] = "GB";
        }


        binding.fileSizeValue.setText(sizeVal[0]);
        binding.fileSizeUnit.setText(sizeVal[1]);
    }

    /**
     * Copies the three status strings, then shows or hides the progress bar only when its current
     * state disagrees with isRunning, restyling the status bar corners at the same time.
     */
    public void setStateText(TransStateText state) {
        binding.speedLabel.setText(state.getLabel());
        binding.speedValue.setText(state.getValue());
        binding.speedUnit.setText(state.getUnit());
        // isShown is also false while any ancestor is hidden, so a running state then runs this
        // branch again and reapplies the same styling.
        if (!binding.transProgress.isShown() && state.isRunning()) {
            binding.transProgress.show();
            // Progress bar appears below the status bar: keep only the top corners rounded
            RoundHelper helper = binding.statusBarLayout.getHelper();
            // Radius is set to -1 before the four per-corner values are given.
            helper.radius = -1f;
            helper.radiusBottomRight = 0f;
            helper.radiusBottomLeft = 0f;
            helper.radiusTopLeft = statusPadding;
            helper.radiusTopRight = statusPadding;
            helper.applyRadius();
            helper.refreshBackground();
        } else if (binding.transProgress.isShown() && !state.isRunning()) {
            binding.transProgress.hide();
            RoundHelper helper = binding.statusBarLayout.getHelper();
            helper.radius = -1f;
            helper.radiusBottomRight = statusPadding;
            helper.radiusBottomLeft = statusPadding;
            helper.radiusTopLeft = statusPadding;
            helper.radiusTopRight = statusPadding;
            helper.applyRadius();
            helper.refreshBackground();
        }
    }

    /**
     * Null data is ignored; on API 24 and later the progress change is animated.
     */
    public void setPercent(PercentData data) {
        if (data != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                binding.transProgress.setProgress(data.getPercent(), true);
            } else {
                binding.transProgress.setProgress(data.getPercent());
            }
        }
    }

    /**
     * The list must not be null; when it has several entries of one type, the last one wins.
     */
    public final void updateProgress(List<TypeProgress> progressList) {
        HashMap<TransResourceType, TypeProgress> progressMap = new HashMap<>();
        for (TypeProgress progress : progressList) {
            progressMap.put(progress.getType(), progress);
        }

        // Rows hidden by setResource are skipped, and visible rows with no matching entry get
        // null, which hides both their progress and finish parts.
        for (TransResourceType t : itemViews.keySet()) {

            TransItemBinding v = itemViews.get(t);
            if (v != null && v.root.getVisibility() != GONE) {
                updateItemProgress(t, v, progressMap.get(t));
            }
        }
    }

    /**
     * Unlike updateProgress, this also updates a row that is currently hidden; progress must not
     * be null.
     */
    public void setRunningProgress(TypeProgress progress) {
        TransItemBinding v = itemViews.get(progress.getType());
        if (v != null) {
            updateItemProgress(progress.getType(), v, progress);
        }
    }

    /**
     * Picks one of three displays for the row: nothing when progress is null, the finished state
     * with action text and an optional failure count, or the running state with a count or
     * percentage.
     */
    public final void updateItemProgress(TransResourceType t, TransItemBinding v, TypeProgress progress) {
        AppCompatTextView restText;
        // The finish layout is shown here even if no progress has arrived.
        if (hideAllStatus) {
            v.progressLayout.setVisibility(GONE);
            v.finishLayout.setVisibility(VISIBLE);
            v.actionText.setVisibility(GONE);
            v.failText.setVisibility(GONE);
            return;
        }
        if (progress == null) {
            v.progressLayout.setVisibility(GONE);
            v.finishLayout.setVisibility(GONE);
        } else if (progress.isFinished()) {
            v.finishLayout.setVisibility(VISIBLE);
            v.progressLayout.setVisibility(GONE);

            int fail = progress.getFailCount();
            if (fail > 0) {
                v.failText.setVisibility(VISIBLE);
                v.failText.setText(String.format(Locale.US, "失败%d项", fail));
            } else {
                v.failText.setVisibility(GONE);
            }
            // Finished rows always show the type's action text; the failure text appears only for
            // a positive fail count.
            restText = v.actionText;
            restText.setText(TransResourceType.getOptionAction(t));
            restText.setVisibility(VISIBLE);
        } else {
            int countSum = progress.getTotalCount();
            v.finishLayout.setVisibility(GONE);
            v.progressLayout.setVisibility(VISIBLE);
            String valueText;
            // Rows with a total count show done over total, e.g. 1 done of 3 gives 1 / 3;
            // otherwise progress is shown as a share of bytes.
            if (countSum > 0) {
                valueText = String.format(Locale.US, "%d / %d", progress.getDoneCount(), countSum);
            } else {
                // Float division then rounding: 512 of 2048 bytes gives 0.25 times 100, shown as
                // 25%.
                int percent = Math.round(progress.getDoneSize() * 1f / progress.getTotalSize() * 100f);
                valueText = String.format(Locale.US, "%d%%", percent);
            }
            v.progressText.setText(valueText);

            int fail = progress.getFailCount();
            restText = v.runningFailText;
            if (fail > 0) {
                restText.setVisibility(VISIBLE);
            } else {
                restText.setVisibility(GONE);
            }
            // The text is updated even when hidden, so it is current whenever the view becomes
            // visible.
            restText.setText(String.format(Locale.US, "失败%d项", fail));

        }
    }


    /**
     * Stored in the public callback field and replaces any earlier listener.
     */
    public void setCallback(OnTypeClickListener callback) {
        this.callback = callback;
    }

    public interface OnTypeClickListener {

        void onItemClick(TransResourceType type);
    }


}
