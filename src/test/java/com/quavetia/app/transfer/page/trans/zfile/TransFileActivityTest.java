/*
 * Drives the received-files screen: each test builds a ReceivedTask, records through task.saved
 * which files have a path on disk, then launches TransFileActivity with only the task id in the
 * intent and taps rows of its RecyclerView. The first test checks the saved count shown in the
 * summary, then that a tap on an unsaved row gives a toast while a tap on a saved row starts an
 * ACTION_VIEW activity. The second records a path the app's FileProvider does not cover and
 * expects a message dialog and no started activity. The task is fully prepared before launch
 * because the intent carries nothing but its id.
 */
package com.quavetia.app.transfer.page.trans.zfile;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.page.trans.ReceivedTask;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.transfer.save.DocumentsSaveTarget;
import dialog.MessageDialog;
import model.TransResourceType;

/** The received files are listed with where they were saved; a tap opens a saved one. */
@RunWith(RobolectricTestRunner.class)
public class TransFileActivityTest {

    @Test
    public void listOpensSavedFile() throws Exception {
        // Two files with indexes 0 and 1, each declared as 5 bytes, which matches the five bytes
        // of "hello" written below.
        List<FileData> files = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            FileData file = new FileData();
            file.setIndex(i);
            file.setName("报告" + i + ".txt");
            file.setPath("/Documents/报告" + i + ".txt");
            file.setSize(5);
            files.add(file);
        }
        // The 10 passed here is the two declared sizes of 5 added together.
        ReceivedTask task = ReceivedTask.of(TransResourceType.file, files, 10);
        // Only the first file was saved before the connection ended.
        DocumentsSaveTarget target = DocumentsSaveTarget.create(
                RuntimeEnvironment.getApplication().getContentResolver(), task.id, files.get(0));
        // The target's path is read only after commit, and that path is where the bytes are
        // written below.
        target.commit();
        // Robolectric has no media provider to write the bytes where the target says they are.
        File saved = new File(target.getPath());
        // The parent folders may not exist yet, and Files.write would throw without them.
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "hello".getBytes());
        // Only file 0 is recorded as saved, keyed by its source index, so file 1 stays unsaved for
        // the toast check.
        task.saved(TransResourceType.file, files.get(0).getSrcIndex(), saved.getPath());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransFileActivity.class)
                .setAction("TransFileActivity.action.view.install").putExtra("task.id", task.id);
        TransFileActivity activity = Robolectric.buildActivity(TransFileActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list can fill after setup returns, so the test polls until both rows are bound.
        await(() -> list.getChildCount() == 2);
        // The summary reads as two items in all, one of them saved.
        assertEquals("共 2 项，已保存 1 项", ((TextView) activity.findViewById(R.id.btn_select_sure)).getText().toString());

        // Row 1 is the unsaved file, and the toast says its backup is not complete.
        list.getChildAt(1).performClick();
        assertEquals("文件备份未完成", ShadowToast.getTextOfLatestToast());

        // Row 0 points at the file written above, so a tap starts a view intent.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
    }

    @Test
    public void fileNoViewerMayReachIsShownInTheFallbackDialog() throws Exception {
        // Only the name and path are set, and they are enough to list the row.
        FileData file = new FileData();
        file.setName("a.txt");
        file.setPath("/a.txt");
        ReceivedTask task = ReceivedTask.of(TransResourceType.file, List.of(file), 1);
        // Saved where the app's FileProvider shares nothing, as on a removable card.
        task.saved(TransResourceType.file, file.getSrcIndex(), "/mnt/media_rw/card/a.txt");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransFileActivity.class)
                .setAction("TransFileActivity.action.view.install").putExtra("task.id", task.id);
        TransFileActivity activity = Robolectric.buildActivity(TransFileActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The dialog tagged "error" may be added after the click returns, hence the wait.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("error") != null);
        MessageDialog dialog = (MessageDialog) activity.getSupportFragmentManager().findFragmentByTag("error");
        assertEquals("请在系统文件浏览器中，查看该文件",
                ((TextView) dialog.requireView().findViewById(R.id.dialog_tip)).getText().toString());
        // A null intent shows that the dialog took the place of any viewer launch.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
