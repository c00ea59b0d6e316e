/*
 * Robolectric tests of the transfer records tab in HomeActivity. Tasks are first written to the
 * database, through TransTaskDir or the row helper. The test then opens the tab and waits, because
 * the list loads asynchronously. The tests check each row's progress text and the action a tap
 * starts, and deletion through the long-press menu and confirm dialog, which must also remove the
 * task folder and result rows. They also check that resuming the activity reloads rows that were
 * added or changed.
 */
package com.quavetia.app.transfer.page.home.connect;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.home.HomeActivity;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dao.TransResultDaoProvider;
import database.TaskRepository;
import storage.TransResourceDir;
import storage.TransTaskDir;

/** The transfer records tab lists, opens and deletes the saved tasks; with none, it says so. */
@RunWith(RobolectricTestRunner.class)
public class TransTaskFragmentTest {

    @Test
    public void recordsListOpenAndDelete() throws Exception {
        // A received task with its folder, made as the app makes one, and one result row.
        TransTaskDir saved = TransTaskDir.create(null, TransResourceDir.create().time,
                new DeviceInfo("Peer Phone"), null, false);
        long id = saved.task.getId();
        // A result row tied to the task's id, so the delete can be shown to remove results too.
        TransResultDaoProvider.get().insert(new TransResult(null, id, "contact", "1", true, ""));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_task).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.task_list);
        // The rows load asynchronously, so the test waits for one child before checking that the
        // empty text is hidden.
        await(() -> list.getChildCount() == 1);
        View empty = home.findViewById(R.id.task_list_empty);
        assertEquals(View.GONE, empty.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("Peer Phone", ((TextView) row.findViewById(R.id.remote_device_info)).getText().toString());

        // A tap opens the task's own screen: a LAN receive task opens the download page.
        row.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // A LAN receive task opens the download page and carries the task's id as the task.id
        // extra.
        assertEquals("LanDownloadActivity.load.task", open.getAction());
        assertEquals(id, open.getLongExtra("task.id", -1));

        // A long press offers delete; Sure removes the folder and the rows, and the list empties.
        assertTrue(row.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the menu's first item, which is delete. Idling lets the confirm dialog fragment,
        // tagged TaskDelete, be added.
        shadowOf(menu.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TaskDelete");
        // The confirm text names the peer device stored on the task.
        assertEquals("确定删除接收自【Peer Phone】的传输记录吗？删除后无法恢复。",
                ((TextView) confirm.requireView().findViewById(R.id.dialog_content)).getText().toString());
        confirm.requireView().findViewById(R.id.dialog_btn_sure).performClick();
        await(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无传输记录", ((TextView) empty).getText().toString());
        // The folder, the task row and every result row must all be gone. The count covers the
        // whole result table.
        assertFalse(saved.dir.exists());
        assertNull(TaskRepository.dao().load(id));
        assertEquals(0, TransResultDaoProvider.get().queryBuilder().count());
    }

    /**
     * Inserts a task that uses time for all three of its time fields and the given src, lan,
     * total, done, fails and complete values; the other fields hold fixed text or null.
     */
    static TransTask row(long time, boolean src, boolean lan, long total, long done, int fails, boolean complete) {
        TransTask task = new TransTask(null, time, time, time, src, lan, null, "Here", "There", "me", null,
                total, done, 0, fails, complete);
        TaskRepository.dao().insert(task);
        return task;
    }

    /**
     * Returns the controller so tests can pause and resume the activity. list is an array so the
     * await lambda can read the view found here. The method waits until the adapter holds rows
     * items, then idles again so the rows are laid out before view holders are fetched.
     */
    static ActivityController<HomeActivity> openRecords(RecyclerView[] list, int rows) throws InterruptedException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.home_tab_task).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list[0] = home.findViewById(R.id.task_list);
        await(() -> list[0].getAdapter().getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, which is why
     * the four-row test asks for a tall screen.
     */
    static String progress(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.trans_progress)).getText().toString();
    }

    /** Each kind of row, newest first, shows its direction and state and opens its own screen. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void rowsShowTheirStateAndOpenTheirScreen() throws Exception {
        // The times descend, so the newest-first list keeps insert order. The first row sends 50
        // of 200 and shows 25%. The third is a LAN upload with 2 failures. The fourth has total 0
        // and shows 0%.
        long t = System.currentTimeMillis();
        row(t, true, false, 200, 50, 0, false);
        row(t - 1, false, false, 200, 200, 0, true);
        row(t - 2, true, true, 200, 200, 2, true);
        row(t - 3, false, true, 0, 0, 0, false);
        RecyclerView[] list = new RecyclerView[1];
        HomeActivity home = openRecords(list, 4).get();
        String[][] expected = {
                {"发送 25%", "TransStartActivity.load.task"},
                {"接收完成", "TransEndActivity.load.task"},
                {"上传失败 * 2", "LanUploadActivity.load.task"},
                {"下载 0%", "LanDownloadActivity.load.task"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], progress(list[0], i));
            list[0].findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(expected[i][1], shadowOf(home).getNextStartedActivity().getAction());
        }
    }

    /** Coming back to the tab reloads the list when a row was added or a row's progress changed. */
    @Test
    public void resumeReloadsAddedAndUpdatedRows() throws Exception {
        long t = System.currentTimeMillis() - 10_000;
        TransTask running = row(t, true, false, 200, 50, 0, false);
        RecyclerView[] list = new RecyclerView[1];
        ActivityController<HomeActivity> home = openRecords(list, 1);

        // A transfer loads its row by id and updates it, as TransTaskDir does.
        TaskRepository.updateProgress(TaskRepository.dao().load(running.getId()), 200, 3);
        // Pausing and resuming makes the tab reload. The reload is asynchronous, so the test waits
        // for the new text.
        home.pause().resume();
        await(() -> "发送完成".equals(progress(list[0], 0)));

        // A row inserted while the tab is shown appears only after the next resume.
        row(t + 1, false, false, 100, 0, 0, false);
        home.pause().resume();
        await(() -> list[0].getAdapter().getItemCount() == 2);
    }
}
