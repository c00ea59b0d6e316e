/*
 * Drives media selection across two activities: MediaSelectActivity starts MediaPickerActivity for
 * a result, the test builds the picker from that request intent, and hands the picker's result
 * back with receiveResult. The @Before step registers a MediaStoreProvider for the media authority
 * and inserts three rows (a.jpg and c.mp4 in Camera, b.png in Screenshots). It also grants the
 * media read permissions, creates the transfer, and waits until select-all reports 0 of 3. The
 * grid's child 0 is a camera cell, so item n sits at child n + 1. Selections carry across album
 * switches and the preview, and applying stores the picked items in the TransResourceDir opened by
 * time.
 */
package com.quavetia.app.transfer.page.trans.zmedia.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import gallery.ItemGridFragment;
import gallery.ItemPreviewFragment;
import storage.TransResourceDir;

/**
 * The transfer's media tile opens the picker over the media store: albums, preview and its
 * check, select all, "original", apply, and the items are saved; the camera cell; back cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectActivityTest {

    /**
     * Adds one row to the external Files table with path /sdcard/DCIM/<bucket>/<name>, the album
     * name as both bucket id and bucket name, and a fixed size of 1024; type 1 and 3 are
     * MediaStore's image and video media types.
     */
    static void addMedia(Application app, String name, String mime, int type, String bucket, long modified) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/" + bucket + "/" + name);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.SIZE, 1024L);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        row.put("bucket_id", bucket);
        row.put("bucket_display_name", bucket);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    /**
     * Same polling as elsewhere, but up to 500 rounds of 10 ms (about 5 s).
     */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * These fields are shared by the tests and are set by openPicker before each one.
     */
    final Application app = RuntimeEnvironment.getApplication();
    long time;
    Activity select;
    ShadowActivity.IntentForResult open;
    MediaPickerActivity picker;
    TextView selectAll;

    /** Three items in two albums; the transfer's media tile opens the picker, which lists them. */
    @Before
    public void openPicker() throws Exception {
        // The provider is registered before the inserts so that they land in it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        addMedia(app, "a.jpg", "image/jpeg", 1, "Camera", 300);
        addMedia(app, "b.png", "image/png", 1, "Screenshots", 200);
        // Modified dates are 300, 200 and 100; the Screenshots check below proves that b.png is
        // the grid's second item.
        addMedia(app, "c.mp4", "video/mp4", 3, "Camera", 100);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        time = TransResourceDir.create().time;

        select = Robolectric.buildActivity(MediaSelectActivity.class,
                MediaSelectActivity.createSelectIntent(app, time)).setup().get();
        // Setting up the select activity has already started the picker; the captured request
        // supplies the picker's intent and is the key for returning its result.
        open = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), open.intent.getComponent().getClassName());

        picker = Robolectric.buildActivity(MediaPickerActivity.class, open.intent).setup().get();
        selectAll = picker.findViewById(R.id.button_preview);
        // "0 / 3" means all three rows are loaded and none is selected.
        idleUntil(() -> "全选（ 0 / 3 ）".equals(selectAll.getText().toString()));
    }

    @Test
    public void picksAllMediaIntoTheTransfer() throws Exception {
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.media_container) instanceof ItemGridFragment);

        // a tap on the second item (after the camera cell) previews it in the pager; back returns to the grid
        RecyclerView grid = picker.findViewById(R.id.item_list);
        ((ViewGroup) grid.getChildAt(2)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.media_container) instanceof ItemPreviewFragment);
        // The pager shows position 2 of 3.
        assertEquals("2 / 3", ((TextView) picker.findViewById(R.id.page_indicator)).getText().toString());
        // the preview's check selects the item it shows
        picker.findViewById(R.id.check_view).performClick();
        // The preview's check selects one item, so apply counts 1.
        assertEquals("确定(1)", ((TextView) picker.findViewById(R.id.button_apply)).getText().toString());
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.media_container) instanceof ItemGridFragment);

        // the Screenshots album: its one image, the one the preview selected
        picker.findViewById(R.id.selected_album).performClick();
        // Position 2 of the album popup is Screenshots, as the title assert confirms; position 0
        // is used below for all items.
        picker.albumPopup.popup.performItemClick(2);
        // "1 / 1" shows that the preview's selection is the album's only image.
        idleUntil(() -> "取消全选（ 1 / 1 ）".equals(selectAll.getText().toString()));
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.selected_album)).getText().toString());
        // back to all: the rest selected too
        picker.findViewById(R.id.selected_album).performClick();
        picker.albumPopup.popup.performItemClick(0);
        // Back in all items, 1 of 3 is still selected.
        idleUntil(() -> "全选（ 1 / 3 ）".equals(selectAll.getText().toString()));
        // Select-all adds a.jpg and c.mp4, making 3 of 3.
        selectAll.performClick();
        assertEquals("取消全选（ 3 / 3 ）", selectAll.getText().toString());
        picker.findViewById(R.id.originalLayout).performClick();
        // The original toggle is read back from the picker's view model.
        assertEquals(Boolean.TRUE, picker.viewModel.originalChecked.getValue());
        picker.findViewById(R.id.button_apply).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The result carries all three selections.
        assertEquals(3, result.getParcelableArrayListExtra(MediaPickerActivity.EXTRA_RESULT_SELECTION).size());

        // The picker's result goes to the request that launched it, so the select activity stores
        // the items and sets RESULT_OK.
        shadowOf(select).receiveResult(open.intent, Activity.RESULT_OK, result);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        List<MediaItem> saved = TransResourceDir.open(time).getMedia();
        assertEquals(3, saved.size());
        // in the order picked, each with its store row's path and album
        assertEquals("b.png", saved.get(0).getName());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", saved.get(1).getPath());
        assertEquals("Camera", saved.get(2).getBucketName());
        // c.mp4's album and type are copied from its store row.
        assertEquals("video/mp4", saved.get(2).getMimeType());
    }

    @Test
    public void cameraCellAddsTheCapturedPhoto() throws Exception {
        // FileProvider keeps its roots in a static cache that outlives this test's data dir
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The camera feature plus one activity that resolves IMAGE_CAPTURE let the camera cell
        // start a capture.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        RecyclerView grid = picker.findViewById(R.id.item_list);
        // Child 0 is the camera cell.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri belongs to the app's own file provider.
        assertEquals(app.getPackageName() + ".fileprovider", output.getAuthority());
        // the camera app writes the photo into the shared file
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The file already exists before the capture returns, so the camera only has to fill it.
        assertTrue(photo.exists());
        // Writing 4096 bytes gives the new item a size to check.
        Files.write(photo.toPath(), new byte[4096]);
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The capture adds a fourth item, with nothing selected.
        idleUntil(() -> "全选（ 0 / 4 ）".equals(selectAll.getText().toString()));
        // The first item is the new photo, sized from the 4096 bytes written.
        assertTrue(picker.viewModel.items.getValue().get(0).size == 4096);
    }

    @Test
    public void backCancelsAndLeavesTheTransfer() throws Exception {
        // Back on the picker sets RESULT_CANCELED.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // The cancelled result goes to the select activity, which finishes with RESULT_CANCELED
        // and stores no media.
        shadowOf(select).receiveResult(open.intent, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        assertTrue(TransResourceDir.open(time).getMedia().isEmpty());
    }
}
