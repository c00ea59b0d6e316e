/*
 * Robolectric tests of LanUploadActivity for a PC share. A phone file is picked into the edit
 * fragment's resource, the start button creates the task, and LanTransService, bound by hand,
 * writes the file into the share directory. Other tests check the VIP limit over 100 MiB, that the
 * edited resource survives recreation, and that the page for a missing task closes. newUpload
 * builds the start intent the way the browser's upload button does, and found searches the share
 * for the uploaded file.
 */
package com.quavetia.app.transfer.page.lan.upload;

import static com.quavetia.app.transfer.TestSupport.await;
import static com.quavetia.app.transfer.page.lan.scan.LanPcBrowserTest.openShare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.wykc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import account.AccountRepository;
import app.transfer.edit.TransferEditActivity;
import storage.TransResourceDir;

/** A signed-in user picks a phone file for the PC's share folder and the service writes it there. */
@RunWith(RobolectricTestRunner.class)
public class LanUploadActivityTest {
    /**
     * This must match the host openShare writes, since the upload intent and the share path are
     * built from it.
     */
    static final String HOST = System.getProperty("wykc.pc.host");
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void uploadsAPickedFileToThePc() throws Exception {
        // The test signs in first, as the download tests do.
        AccountRepository.Holder.INSTANCE.onLogin(AccountRepository.Holder.INSTANCE.api
                .fetchUser(backend.server.issueWxCode()).blockingGet());
        Application app = RuntimeEnvironment.getApplication();
        // A document that Android 10's picker hands over by its content address.
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/phone-note.txt");
        // The content resolver returns this stream for the document address, so the service reads
        // these 14 bytes instead of a real file.
        shadowOf(app.getContentResolver()).registerInputStream(document,
                new java.io.ByteArrayInputStream("from the phone".getBytes()));

        LanScanActivity scan = openShare();
        // 0 is View.VISIBLE, so this waits until the loading layout is hidden.
        await(() -> scan.findViewById(R.id.loading_layout).getVisibility() != 0);
        scan.findViewById(R.id.btn_upload).performClick();
        Intent start = shadowOf(scan).getNextStartedActivity();
        // The browser's upload button starts a new upload rather than resuming a task.
        assertEquals("LanUploadActivity.start.new", start.getAction());

        LanUploadActivity upload = Robolectric.buildActivity(LanUploadActivity.class, start).setup().get();
        TransferEditActivity edit = (TransferEditActivity) upload.getSupportFragmentManager().findFragmentByTag("edit");
        // Nothing picked yet: the start button is live and asks for data.
        assertTrue(upload.findViewById(R.id.opt_layout_start).isEnabled());
        // With no data picked, the tap opens an error dialog tagged "error" instead of creating a
        // task.
        upload.findViewById(R.id.opt_layout_start).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) upload.getSupportFragmentManager().findFragmentByTag("error");
        assertEquals("请先选择数据", ((TextView) prompt.requireView().findViewById(R.id.dialog_tip)).getText().toString());
        // The file picker's part: it writes the picked files into the resource and returns OK.
        FileData picked = new FileData();
        picked.setName("phone-note.txt");
        picked.setUri(document.toString());
        picked.setPath(document.toString());
        // 14 is the length of "from the phone", the bytes registered for the document above.
        picked.setSize(14);
        ArrayList<FileData> list = new ArrayList<>(List.of(picked));
        // The picked files are saved into the resource first, and onResult(true) then plays the
        // picker returning OK, so the page sees them.
        edit.editor.currentResource.saveFiles(list);
        edit.new EditResultCallback().onResult(true);

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LanTransService service = Robolectric.buildService(LanTransService.class).create().get();
        // Starting the upload creates the task and puts its id into the page's own intent, which
        // the next line reads back. It falls back to -1 if missing.
        upload.findViewById(R.id.opt_layout_start).performClick();
        long taskId = upload.getIntent().getLongExtra("task.id", -1);
        // The same hand binding as in openDownload, but with the upload action plus the task id.
        Intent bind = new Intent(app, LanTransService.class)
                .setAction(LanTransService.ACTION_BIND_UPLOAD + taskId).putExtra("key.taskId", taskId);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LanTransService.class),
                service.onBind(bind));

        File share = new File(System.getProperty("wykc.pc.dir"));
        // found searches the whole share, so the test passes whichever subfolder the service
        // writes into.
        await(() -> found(share).size() == 1);
        assertEquals("from the phone", Files.readString(found(share).get(0).toPath()));
    }

    @Test
    public void overOneHundredMibNeedsVip() throws Exception {
        AccountRepository.Holder.INSTANCE.onLogin(AccountRepository.Holder.INSTANCE.api
                .fetchUser(backend.server.issueWxCode()).blockingGet());
        // The file lives in the app's files directory and is 104,857,601 bytes, one byte past 100
        // MiB.
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.bin");
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(local, "rw")) {
            big.setLength(100L * 1024 * 1024 + 1);
        }
        Intent start = newUpload();
        LanUploadActivity upload = Robolectric.buildActivity(LanUploadActivity.class, start).setup().get();
        TransferEditActivity edit = (TransferEditActivity) upload.getSupportFragmentManager().findFragmentByTag("edit");
        FileData picked = new FileData();
        picked.setName(local.getName());
        picked.setPath(local.getAbsolutePath());
        picked.setSize(local.length());
        edit.editor.currentResource.saveFiles(new ArrayList<>(List.of(picked)));
        edit.new EditResultCallback().onResult(true);

        // The tap shows VipAlert. The action staying at start.new and no "task" fragment show that
        // no task was created.
        upload.findViewById(R.id.opt_layout_start).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(upload.getSupportFragmentManager().findFragmentByTag("VipAlert") != null);
        assertEquals("LanUploadActivity.start.new", upload.getIntent().getAction());
        assertEquals(null, upload.getSupportFragmentManager().findFragmentByTag("task"));
    }

    /** Turning the phone while editing keeps the resource with what was picked. */
    @Test
    public void rotationKeepsTheEdit() {
        Intent start = newUpload();
        ActivityController<LanUploadActivity> page = Robolectric.buildActivity(LanUploadActivity.class, start).setup();
        TransferEditActivity edit = (TransferEditActivity) page.get().getSupportFragmentManager().findFragmentByTag("edit");
        TransResourceDir edited = edit.editor.currentResource;
        // recreate destroys and rebuilds the activity. assertSame then requires the very same
        // resource object, not an equal copy.
        page.recreate();
        edit = (TransferEditActivity) page.get().getSupportFragmentManager().findFragmentByTag("edit");
        assertSame(edited, edit.editor.currentResource);
    }

    /** The page of an upload whose task is gone shows the error and closes without a crash. */
    @Test
    public void pageOfAGoneTaskCloses() {
        // The task id 4040 has no record in this fresh test database, so the page loads nothing
        // and shows the error dialog.
        ActivityController<LanUploadActivity> page = Robolectric.buildActivity(LanUploadActivity.class,
                LanUploadActivity.createIntent(RuntimeEnvironment.getApplication(), 4040L, false)).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((DialogFragment) page.get().getSupportFragmentManager().findFragmentByTag("error")).dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.get().isFinishing());
        // The rest of the lifecycle runs so that destroying a finishing page is also covered.
        page.pause().stop().destroy();
    }

    /** The upload editor for the PC's share folder, as the browser's upload button opens it. */
    static Intent newUpload() {
        return new Intent(RuntimeEnvironment.getApplication(), LanUploadActivity.class)
                .setAction("LanUploadActivity.start.new").putExtra("device", HOST)
                .putExtra("path", "smb://" + HOST + "/share/");
    }

    /**
     * Walks the share recursively and returns every file named phone-note.txt. IOException is
     * wrapped as unchecked so the method can be called inside await's lambda.
     */
    static List<File> found(File share) {
        try (Stream<java.nio.file.Path> walk = Files.walk(share.toPath())) {
            return walk.map(java.nio.file.Path::toFile).filter(f -> f.getName().equals("phone-note.txt"))
                    .collect(Collectors.toList());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
