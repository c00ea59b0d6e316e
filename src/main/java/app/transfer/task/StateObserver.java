/*
 * Switches the page to the view for each new ConnectState and refreshes the texts that belong to
 * it. It hides every view in the fragment's stateViews and shows the one mapped to the state,
 * fills the action-view texts for waitStart, doing and completeFail, and, for the other handled
 * states except doing, sets the TransResourceView state text from TaskViewModel.buildStateText.
 * While doing, that text comes from the view model's one-second ticks instead.
 */
package app.transfer.task;

import android.view.View;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

import java.util.Locale;

import model.ConnectState;

public final class StateObserver implements Observer<ConnectState> {
    public final StartTaskFragment fragment;

    public StateObserver(StartTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(ConnectState state) {
        //当前状态
        fragment.logger.info("state change: " + state);
        //多状态 只显示其中的一种
        for (View view : fragment.stateViews.values()) {
            // Hiding everything first leaves at most one view visible, even though waitStart and
            // doing map to the same view.
            view.setVisibility(View.GONE);
        }
        // A state with no entry, including null, leaves all state views hidden; a null state also
        // matches none of the text branches below.
        View active = fragment.stateViews.get(state);
        if (null != active) {
            active.setVisibility(View.VISIBLE);
        }
        //任务创建的描述文字
        String title, msg, action;
        if (ConnectState.disConnect.equals(state)
                || ConnectState.connecting.equals(state)) {
            TransStateText text = fragment.viewModel.buildStateText();
            ((TransResourceView) fragment.binding.selectFlag).setStateText(text);
        } else if (ConnectState.waitStart.equals(state)) {
            //未开始
            title = fragment.getString(R.string.tip_wait_start);
            msg = fragment.getString(R.string.tip_wait_start_msg);
            action = fragment.getString(R.string.tip_wait_start_action);
            ((TransActionView) fragment.binding.callLogType).setTexts(title, msg, action);

            TransStateText text = fragment.viewModel.buildStateText();
            ((TransResourceView) fragment.binding.selectFlag).setStateText(text);

        } else if (ConnectState.doing.equals(state)) {
            //传输中
            title = fragment.getString(R.string.tip_doing);
            // The doing branch sets no state text; the view model posts it every second while the
            // state is doing.
            msg = fragment.getString(R.string.tip_doing_msg);
            action = fragment.getString(R.string.tip_doing_action);
            ((TransActionView) fragment.binding.callLogType).setTexts(title, msg, action);
        } else if (ConnectState.completeFail.equals(state) || ConnectState.completeSuccess.equals(state)) {
            if (ConnectState.completeFail.equals(state)) {
                //传输完成失败 填充描述
                action = fragment.getString(R.string.tip_complete_fail_action);
                title = fragment.getString(R.string.tip_complete_fail);
                msg = fragment.getString(R.string.tip_complete_fail_msg);
                // With no task loaded the count is 0; if the message holds a %d, 3 failed items
                // put 3 in its place, and Locale.US keeps the digits ASCII on any device locale.
                int size_fail = fragment.viewModel.task != null ? fragment.viewModel.task.task.getCountFail() : 0;
                //格式化描述文本
                msg = String.format(Locale.US, msg, size_fail);
                ((TransActionView) fragment.binding.callTipSplit).setTexts(title, msg, action);
            }
            //显示任务状态文字
            TransStateText text = fragment.viewModel.buildStateText();
            ((TransResourceView) fragment.binding.selectFlag).setStateText(text);
        }

    }
}
