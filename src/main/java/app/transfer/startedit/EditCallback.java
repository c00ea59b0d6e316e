/*
 * Reacts to two LiveData streams of the edit fragment, chosen by kind. Kind 0 reloads the current
 * transfer directory from disk and republishes its resource, keeping the old task if loading
 * fails. Every other kind handles the extract code: it locks or unlocks the resource, swaps the
 * selection area for the waiting area and updates the action bar title and footer text.
 */
package app.transfer.startedit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.transfer.error.TransException;

import storage.TransResourceDir;

public final class EditCallback implements Observer {

    /**
     * Reads and writes the fragment's editor view model and binding directly, so it must only run
     * after onViewCreated has built the binding.
     */
    public final TransEditFragment owner;
    public final int kind;

    public EditCallback(TransEditFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // The observed value only triggers the reload; its content is not read.
                Long userId = (Long) obj;
                try {
                    TransEditViewModel editViewModel = owner.editor;
                    TransResourceDir task = editViewModel.currentTask;
                    // With no current task there is nothing to reload.
                    if (task == null) {
                        break;
                    }
                    // Reopens the directory by the task's time value and republishes the resource,
                    // so the resource observer redraws the list from disk.
                    TransResourceDir newDir = TransResourceDir.open(task.time);
                    editViewModel.currentTask = newDir;
                    editViewModel.resourceLiveData.setValue(newDir.resource);

                } catch (TransException ex) {
                    owner.logger.error("重新加载备份文件失败");
                    owner.logger.debug(ex.toString());
                    Toast.makeText(owner.requireContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // A null code means no extraction is pending; any non-null code, even an empty
                // one, switches to the waiting layout.
                String extract = (String) obj;
                TransEditFragment editFragment = owner;
                // The resource is locked while its extract code is out (ResourceViewBinder).
                if (editFragment.editor.currentTask != null) {
                    editFragment.editor.currentTask.resource.setLocked(extract != null);
                }
                String title;
                if (extract == null) {
                    ((FrameLayout) editFragment.binding.containerGroup).setVisibility(View.VISIBLE);
                    ((ConstraintLayout) editFragment.binding.closeView).setVisibility(View.GONE);
                    title = "选择数据";
                } else {
                    ((FrameLayout) editFragment.binding.containerGroup).setVisibility(View.GONE);
                    ((ConstraintLayout) editFragment.binding.closeView).setVisibility(View.VISIBLE);
                    title = "等待提取";
                }
                FragmentActivity activity = editFragment.getActivity();
                // The title is set only when the host is an AppCompatActivity with an action bar.
                if (activity instanceof AppCompatActivity) {
                    ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setTitle(title);
                    }
                }

                ((AppCompatTextView) editFragment.binding.footerView).setText(extract != null ? extract : "");
        }
    }
}
