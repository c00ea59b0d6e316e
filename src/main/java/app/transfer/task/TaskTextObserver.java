/*
 * Shows the state texts published by the task view model in the TransResourceView, and as the
 * failed view's action restarts the transfer.
 */
package app.transfer.task;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

/**
 * 任务状态文本显示
 */
public final class TaskTextObserver implements Observer<String[]>, TransActionView.OnActionClickListener {
    public final StartTaskFragment fragment;

    public TaskTextObserver(StartTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(String[] texts) {
        // Null arrives on every tick outside the doing state and is skipped, so the text set by
        // StateObserver stays.
        if (null != texts) {
            TransStateText stateText = TransStateText.fromTexts(texts);
            ((TransResourceView) fragment.binding.selectFlag).setStateText(stateText);
        }
    }

    @Override
    public void onActionClick() {
        fragment.startTransfer();
    }
}
