/*
 * Exercises FileSelectorActivity on the emulated external storage: each test writes a Docs folder
 * holding a.txt (10 bytes) and b.txt (20 bytes), plus root.txt (5 bytes) at the root, grants read
 * permission, creates a TransResourceDir and passes its time as "edit.time". The activity lists
 * the root, a tap enters Docs, select-all toggles that folder's files, and confirm writes the
 * choice back into the same TransResourceDir, which the tests reopen by time to check. idleUntil
 * pumps the main looper until a condition holds, and row finds a visible list row by its shown
 * name. The second test starts from a transfer that already holds root.txt, and shows that
 * toggling one folder adds and removes only that folder's files.
 */
package com.quavetia.app.transfer.page.trans.zfile.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import storage.TransResourceDir;

/** The transfer's file tile (before Android 10) browses the storage, selects a folder's files, confirms. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectorActivityTest {

    /**
     * Each round runs the main looper and sleeps 10 ms, for up to 300 rounds (about 3 s), leaving
     * early once done holds; the final assert fails the test if it never does.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The row of the list that shows the name, or null. */
    static View row(RecyclerView list, String name) {
        // Only children currently laid out are searched, so a row scrolled out of view also gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_file_name);
            // Children without an item_file_name view are skipped rather than failing.
            if (text != null && name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void selectsAFoldersFilesIntoTheTransfer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        // mkdirs returns false if Docs already exists, so this assert requires fresh storage for
        // each test.
        assertTrue(docs.mkdirs());
        Files.write(new File(docs, "a.txt").toPath(), new byte[10]);
        Files.write(new File(docs, "b.txt").toPath(), new byte[20]);
        Files.write(new File(Environment.getExternalStorageDirectory(), "root.txt").toPath(), new byte[5]);
        // Permission is granted before the activity is built, so it is already in place for the
        // first listing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The time is the handle for the transfer: it goes into the intent and reopens the stored
        // files at the end.
        long time = TransResourceDir.create().time;

        Intent intent = new Intent(app, FileSelectorActivity.class)
                .setAction("TransFileSelect.action.select").putExtra("edit.time", time);
        FileSelectorActivity activity = Robolectric.buildActivity(FileSelectorActivity.class, intent).setup().get();
        RecyclerView files = activity.findViewById(R.id.import_file_list);
        // The first listing is the storage root, where Docs and root.txt sit.
        idleUntil(() -> row(files, "Docs") != null);
        row(files, "Docs").performClick();
        idleUntil(() -> row(files, "a.txt") != null && row(files, "b.txt") != null);
        // The hint is the local storage name followed by the folder path, for example the name
        // plus "/Docs".
        assertEquals(activity.getString(R.string.local_storage_name) + "/Docs",
                ((TextView) activity.findViewById(R.id.page_hint)).getText().toString());

        // Select-all marks both files in Docs, so confirm counts 2 and the button switches to its
        // deselect-all label.
        activity.findViewById(R.id.btn_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定( 2 )", ((TextView) activity.findViewById(R.id.btn_select_sure)).getText().toString());
        assertEquals("取消全选", ((TextView) activity.findViewById(R.id.btn_select_all)).getText().toString());
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView selected = activity.findViewById(R.id.selected_file_list);
        assertEquals(2, selected.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_select_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reopening by time reads what confirm stored: a.txt then b.txt, each path relative to the
        // storage root ("/Docs/a.txt") with the relative flag set, and b's size of 20 taken from
        // its bytes.
        List<FileData> saved = TransResourceDir.open(time).getFiles();
        assertEquals(2, saved.size());
        assertEquals("a.txt", saved.get(0).getName());
        assertEquals("/Docs/a.txt", saved.get(0).getPath());
        assertTrue(saved.get(0).isRelative());
        assertEquals(20, saved.get(1).getSize());
    }

    @Test
    public void earlierChoiceStaysWhenAFolderIsSelectedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        File docs = new File(root, "Docs");
        assertTrue(docs.mkdirs());
        Files.write(new File(docs, "a.txt").toPath(), new byte[10]);
        Files.write(new File(docs, "b.txt").toPath(), new byte[20]);
        Files.write(new File(root, "root.txt").toPath(), new byte[5]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TransResourceDir transfer = TransResourceDir.create();
        FileData earlier = new FileData();
        earlier.setName("root.txt");
        earlier.setPath("/root.txt");
        earlier.setRelative(true);
        // The earlier entry has a path but no size set; the final assert expects 5, the bytes on
        // disk.
        transfer.saveFiles(new java.util.ArrayList<>(List.of(earlier)));

        FileSelectorActivity activity = Robolectric.buildActivity(FileSelectorActivity.class,
                new Intent(app, FileSelectorActivity.class).setAction("TransFileSelect.action.select")
                        .putExtra("edit.time", transfer.time)).setup().get();
        RecyclerView files = activity.findViewById(R.id.import_file_list);
        TextView sure = activity.findViewById(R.id.btn_select_sure);
        idleUntil(() -> row(files, "Docs") != null);
        // The count starts at 1 because the earlier choice is loaded from the transfer.
        assertEquals("确定( 1 )", sure.getText().toString());
        row(files, "Docs").performClick();
        idleUntil(() -> row(files, "a.txt") != null);
        activity.findViewById(R.id.btn_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1 earlier file plus the 2 in Docs gives 3.
        assertEquals("确定( 3 )", sure.getText().toString());
        // the second tap clears this folder only
        activity.findViewById(R.id.btn_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only a.txt and b.txt are dropped, leaving the earlier root.txt, and the button reads
        // select-all again.
        assertEquals("确定( 1 )", sure.getText().toString());
        assertEquals("全选", ((TextView) activity.findViewById(R.id.btn_select_all)).getText().toString());

        sure.performClick();
        List<FileData> saved = TransResourceDir.open(transfer.time).getFiles();
        assertEquals(1, saved.size());
        // root.txt is still stored after confirm, now with size 5 although it was saved without
        // one.
        assertEquals("/root.txt", saved.get(0).getPath());
        assertEquals(5, saved.get(0).getSize());
    }
}
