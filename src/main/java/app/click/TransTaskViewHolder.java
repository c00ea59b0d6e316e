/*
 * Holds and fills one row of the transfer task list. The constructor checks that every required
 * child view exists, throwing with the first missing id, then keeps the used ones in a
 * TaskItemBinding and attaches a type 0 TaskClickListener and a long-click listener. bind stores
 * the task, which those listeners read, and writes the device name, avatar, sender name, total
 * size, time and a direction-and-status line. The nested factory inflates the row layout and
 * passes itself as the row's listener.
 */
package app.click;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TaskItemBinding;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.wykc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import format.FileSizeFormatter;
import recycler.BaseViewHolder;
import views.ViewFinder;

public final class TransTaskViewHolder extends BaseViewHolder {

    /**
     * Each holder keeps its own formatter, which turns the task time in milliseconds into local
     * date and time to the second.
     */
    public final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public TransTask task;
    public final TaskItemBinding binding;

    public TransTaskViewHolder(View view, TaskItemListener listener) {
        super(view);
        // The check runs in layout order; some views are only checked and never kept in the
        // binding.
        int missingId = R.id.device_flag_layout;
        if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.device_flag_layout) != null) {
            missingId = R.id.device_flag_local;
            if ((MaterialCardView) ViewFinder.findChildViewById(view, R.id.device_flag_local) != null) {
                missingId = R.id.device_flag_remote;
                if ((MaterialCardView) ViewFinder.findChildViewById(view, R.id.device_flag_remote) != null) {
                    missingId = R.id.device_remote_layout;
                    if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.device_remote_layout) != null) {
                        missingId = R.id.layout_user_info;
                        if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.layout_user_info) != null) {
                            missingId = R.id.remote_device_info;
                            TextView remoteDeviceInfo = (TextView) ViewFinder.findChildViewById(view, R.id.remote_device_info);
                            if (remoteDeviceInfo != null) {
                                missingId = R.id.trans_progress;
                                TextView transProgress = (TextView) ViewFinder.findChildViewById(view, R.id.trans_progress);
                                if (transProgress != null) {
                                    missingId = R.id.trans_size;
                                    TextView transSize = (TextView) ViewFinder.findChildViewById(view, R.id.trans_size);
                                    if (transSize != null) {
                                        missingId = R.id.trans_time;
                                        TextView transTime = (TextView) ViewFinder.findChildViewById(view, R.id.trans_time);
                                        if (transTime != null) {
                                            missingId = R.id.user_icon_device;
                                            AppCompatImageView userIconDevice = (AppCompatImageView) ViewFinder.findChildViewById(view,
                                                    R.id.user_icon_device);
                                            if (userIconDevice != null) {
                                                missingId = R.id.user_icon_lo;
                                                if ((MaterialCardView) ViewFinder.findChildViewById(view, R.id.user_icon_lo) != null) {
                                                    missingId = R.id.user_name;
                                                    TextView userName = (TextView) ViewFinder.findChildViewById(view, R.id.user_name);
                                                    if (userName != null) {
                                                        binding = new TaskItemBinding((MaterialCardView) view, remoteDeviceInfo,
                                                                transProgress, transSize, transTime, userIconDevice, userName);

                                                        // This listener is the factory that created the
                                                        // holder, and type 0 later casts it to reach the
                                                        // page that starts the task screen.
                                                        view.setOnClickListener(new TaskClickListener(0, this, listener));
                                                        view.setOnLongClickListener(new TaskLongClickListener(this));
                                                        return;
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
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public final void bind(Object data) {
        // task is assigned before the null check, so after a null bind the click listeners see no
        // task and ignore the row, while the views keep the previous texts.
        task = (TransTask) data;
        if (task == null) {
            Log.w("i", "receive a null data");
            return;
        }

        TaskItemBinding b = this.binding;
        Resources resources = b.root.getResources();
        String _total = resources.getString(R.string.text_total);
        String _send = resources.getString(R.string.text_send);
        String _receive = resources.getString(R.string.text_receive);
        String _upload = resources.getString(R.string.text_upload);
        String _download = resources.getString(R.string.text_download);
        String _fail = resources.getString(R.string.text_fail);
        String _complete = resources.getString(R.string.text_complete);

        int text_stress = resources.getColor(R.color.text_stress, null);
        // The primary color is applied again on every bind because holders are reused, and a row
        // once shown with failures would otherwise keep the stress color.
        int text_color_primary = resources.getColor(com.mobile.auth.R.color.colorPrimary, null);

        boolean send = task.getSrc();
        boolean lan = task.getLan();
        boolean complete = task.getComplete();
        int countFailure = task.getCountFail();

        // As in the delete dialog, the remote device is the destination when sending and the
        // source when receiving.
        String deviceName = send ? task.getDstDevice() : task.getSrcDevice();
        b.remoteDeviceInfo.setText(deviceName);

        AppCompatImageView avatar_view = b.userIconDevice;
        // The avatar is loaded asynchronously; a failed load shows the default user icon.
        Glide.with(avatar_view).load(task.getSrcAvatar()).error(R.drawable.svg_user_icon).into(avatar_view);

        b.userName.setText(task.getSrcName());

        String trans_size = _total + FileSizeFormatter.formatSize(task.getSizeTotal());
        b.transSize.setText(trans_size);

        String trans_time = DATE_TIME.format(new Date(task.getTaskTime()));
        b.transTime.setText(trans_time);

        String trans_tip;
        // The label is upload or download for LAN tasks and send or receive otherwise.
        if (lan) {
            trans_tip = send ? _upload : _download;
        } else {
            trans_tip = send ? _send : _receive;
        }

        TextView c_ = b.transProgress;
        c_.setTextColor(text_color_primary);
        if (complete) {
            StringBuilder sb = new StringBuilder(trans_tip);
            // A completed task with failures reads label, fail text, " * " and the count in the
            // stress color, for example label plus fail " * 3" for three failed items; without
            // failures the complete text is appended.
            if (countFailure > 0) {
                sb.append(_fail).append(" * ").append(countFailure);
                c_.setTextColor(text_stress);
            } else {
                sb.append(_complete);
            }
            trans_tip = sb.toString();
        } else {
            // Progress is rounded and capped at 99 until the task completes: 512 of 1024 bytes
            // gives 50%, and 1024 of 1024 still shows 99%. With a total of 0 the float division
            // yields NaN when nothing was processed, which rounds to 0%, or infinity otherwise,
            // which rounds to Integer.MAX_VALUE and is capped to 99%.
            trans_tip += " " + Math.min(99, Math.round((task.getSizeProcessed() * 100f) / task.getSizeTotal())) + "%";
        }
        c_.setText(trans_tip);
    }

    /**
     * Concrete subclasses supply the TaskItemListener side; inflation without attaching to the
     * parent lets RecyclerView add the row itself.
     */
    public abstract static class TransTaskAdapterFactory
            implements BaseViewHolder.RecyclerViewHolderFactory<TransTask>, TaskItemListener {

        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connect_trans_task, parent, false);
            return new TransTaskViewHolder(view, this);
        }

    }

    /**
     * Declares no methods and only types the holder's listener argument, which receivers cast to
     * the concrete class they need.
     */
    public interface TaskItemListener {}

}
