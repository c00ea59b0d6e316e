/*
 * Holds the connect tab's views so the code that uses the binding reaches them through fields
 * instead of id lookups. The constructor only stores what it is given.
 */
package viewbinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.transfer.page.home.connect.ContextRecycleView;

/**
 * Views of frag_home_connect: the status bar spacer, the toolbar, the task list and its empty text.
 */
public final class FragmentHomeConnectBinding {
    public final RelativeLayout root;
    public final FrameLayout systemPadding;
    public final ContextRecycleView taskList;
    public final AppCompatTextView taskListEmpty;
    public final MaterialToolbar toolBar;

    /**
     * Each argument is stored as passed, with no null check, so a null view shows up only when its
     * field is first used.
     */
    public FragmentHomeConnectBinding(RelativeLayout root, FrameLayout systemPadding, ContextRecycleView taskList,
                                      AppCompatTextView taskListEmpty, MaterialToolbar toolBar) {
        this.root = root;
        this.systemPadding = systemPadding;
        this.taskList = taskList;
        this.taskListEmpty = taskListEmpty;
        this.toolBar = toolBar;
    }
}
