/*
 * Exercises FileSelectorV10Activity, where files arrive through the system ACTION_GET_CONTENT
 * picker instead of a storage browser. pick taps the add row, checks the request's action, and
 * answers it with a FileProvider content Uri for a file in the app's files dir. The counts show
 * the add row counted along with the files: 1 with none picked, 3 with two. Removal waits for the
 * confirm dialog tagged "RemoveDialog", and confirm writes the remaining files into the
 * TransResourceDir reopened through "edit.time". Both tests clear FileProvider's static root cache
 * before building any Uri.
 */
package com.quavetia.app.transfer.page.trans.zfile.select.v10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import storage.TransResourceDir;

/** The transfer's file tile (Android 10+) adds documents through the system picker, removes one, confirms. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectorV10ActivityTest {

    /**
     * Runs everything queued on the main looper, so posted list updates are bound before the
     * asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add row and answers the document picker with the file. */
    static void pick(FileSelectorV10Activity activity, File file) {
        RecyclerView list = activity.findViewById(R.id.selected_file_list);
        // findViewById on the list searches its children, which reaches the add row.
        list.findViewById(R.id.item_add_new_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The authority is the app's file provider, and the file must sit under a root it shares,
        // here getFilesDir.
        Intent picked = new Intent().setData(FileProvider.getUriForFile(activity, "com.quavetia.app.wykc.fileprovider", file));
        // The answer is paired with the request intent, so it reaches the activity as the result
        // of that request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
        idle();
    }

    @Test
    public void picksDocumentsRemovesOneAndSaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots in a static cache that outlives this test's data dir
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        File report = new File(app.getFilesDir(), "report.pdf");
        // 2048 bytes so the stored size can be checked against a known number.
        Files.write(report.toPath(), new byte[2048]);
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "hello".getBytes());
        // This time links the activity to the transfer that is reopened at the end.
        long time = TransResourceDir.create().time;

        Intent intent = new Intent(app, FileSelectorV10Activity.class)
                .setAction("TransFileSelect.action.select").putExtra("edit.time", time);
        FileSelectorV10Activity activity = Robolectric.buildActivity(FileSelectorV10Activity.class, intent).setup().get();
        pick(activity, notes);
        pick(activity, report);
        RecyclerView list = activity.findViewById(R.id.selected_file_list);
        // Two picked files plus the add row make 3.
        assertEquals(3, list.getAdapter().getItemCount());

        // remove the first, after the confirm dialog
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RemoveDialog");
        // The row goes only after the dialog's sure button, and the removed row is child 0, the
        // first pick (notes.txt), so report.pdf moves up.
        dialog.requireView().findViewById(R.id.confirm_btn_sure).performClick();
        idle();
        // report.pdf plus the add row make 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("report.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.item_file_name)).getText().toString());

        activity.findViewById(R.id.btn_select_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<FileData> saved = TransResourceDir.open(time).getFiles();
        // Only the one remaining file is stored; the add row is not.
        assertEquals(1, saved.size());
        assertEquals("report.pdf", saved.get(0).getName());
        // The name and the 2048-byte size both come from the picked Uri.
        assertEquals(2048, saved.get(0).getSize());
    }

    @Test
    public void cancelledPickRepeatedPickAndCancelledRemovalChangeNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "hello".getBytes());
        long time = TransResourceDir.create().time;
        FileSelectorV10Activity activity = Robolectric.buildActivity(FileSelectorV10Activity.class,
                new Intent(app, FileSelectorV10Activity.class).setAction("TransFileSelect.action.select")
                        .putExtra("edit.time", time)).setup().get();
        RecyclerView list = activity.findViewById(R.id.selected_file_list);

        // the picker closed without a document
        list.findViewById(R.id.item_add_new_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled answer with no data intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        // Only the add row remains, so nothing was added.
        assertEquals(1, list.getAdapter().getItemCount());
        // the same document twice
        pick(activity, notes);
        pick(activity, notes);
        // Picking the same Uri twice leaves one entry: notes.txt plus the add row make 2.
        assertEquals(2, list.getAdapter().getItemCount());
        // removal answered with cancel
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RemoveDialog");
        // Cancel closes the dialog without removing the row.
        dialog.requireView().findViewById(R.id.confirm_btn_cancel).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_select_sure).performClick();
        // One file is stored, so the repeated pick was not duplicated.
        assertEquals(1, TransResourceDir.open(time).getFiles().size());
    }
}
