/*
 * Seeds each store the clear page measures: a task file with a task record, a session file and a
 * cache file. It opens the page from row opt_bar_4 and clears the stores one at a time through the
 * ClearConfirm dialog. Sizes are read from each row's clear_content_size text. They are awaited,
 * because the page measures after it opens and again after each clear. Cancelling one row and then
 * clearing another checks that each dialog acts only on its own row.
 */
package com.quavetia.app.transfer.page.uc.clear;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.transfer.page.uc.UserCentre;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.App;
import database.TaskRepository;

/** The sizes of the transfer data, the session extras and the other caches, each cleared. */
@RunWith(RobolectricTestRunner.class)
public class ClearStorageActivityTest {

    @Test
    public void clearsEachStoreAfterItsConfirm() throws Exception {
        App app = App.Holder.INSTANCE;
        // 2048 bytes shows as "2.0KB" (2048 / 1024 = 2.0), and the 100-byte session file below
        // shows as "100B".
        File list = write(new File(app.storageDirs.taskDir, "7/list.json"), 2048);
        TaskRepository.getTaskDao().insert(TaskRepository.createTask(null, null, 2048, 1L, 7L));
        // This file is counted under the second row.
        write(new File((File) app.sessionDirs.b, "r1.ex"), 100);
        // The third row's clear is awaited by this file disappearing before its size is read.
        File cached = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.tmp"), 10);

        ClearStorageActivity page = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_4));
        // Only the first measure is awaited; once row 1 reads 2.0KB, row 2 is read straight away.
        await(() -> "2.0KB".equals(size(page, R.id.clear_opt_1)));
        assertEquals("100B", size(page, R.id.clear_opt_2));

        // Cancel keeps the transfer data (it is still there once the next clear has measured again).
        tap(page, R.id.clear_opt_1, R.id.confirm_btn_cancel);
        clear(page, R.id.clear_opt_2);
        await(() -> "0B".equals(size(page, R.id.clear_opt_2)));
        assertTrue(list.exists());
        assertEquals("2.0KB", size(page, R.id.clear_opt_1));
        clear(page, R.id.clear_opt_1);
        await(() -> "0B".equals(size(page, R.id.clear_opt_1)));
        clear(page, R.id.clear_opt_3);
        await(() -> !cached.exists());
        assertEquals("0B", size(page, R.id.clear_opt_3));
        // the task records go with the transfer data they point at
        assertEquals(0, TaskRepository.getTaskDao().count());
    }

    /** Taps the row and confirms its dialog. */
    private static void clear(ClearStorageActivity page, int row) {
        tap(page, row, R.id.confirm_btn_sure);
    }

    /** Taps the row and then the given button of its dialog. */
    private static void tap(ClearStorageActivity page, int row, int button) {
        page.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its tag only after the looper has run the row click. The second
        // idle lets the chosen button's work run.
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ClearConfirm");
        confirm.requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File file, int length) throws Exception {
        file.getParentFile().mkdirs();
        // Writes length zero bytes, creating the parent folders first so nested task paths such as
        // 7/list.json work.
        Files.write(file.toPath(), new byte[length]);
        return file;
    }

    private static String size(ClearStorageActivity page, int row) {
        View view = page.findViewById(row);
        return ((TextView) view.findViewById(R.id.clear_content_size)).getText().toString();
    }
}
