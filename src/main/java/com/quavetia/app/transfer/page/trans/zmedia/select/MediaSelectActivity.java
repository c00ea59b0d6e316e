package com.quavetia.app.transfer.page.trans.zmedia.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import java.util.ArrayList;

import app.transfer.error.TransException;
import capture.PhotoCapture;
import log.Logger;
import picker.MediaUtils;
import picker.SelectionSpec;
import storage.TransResourceDir;

/**
 * Picks the photos and videos of a transfer: it opens the media picker and writes the picked items
 * into the transfer given by "edit.time", then finishes with RESULT_OK; a cancelled picker
 * finishes with RESULT_CANCELED and leaves the transfer as it was.
 */
public class MediaSelectActivity extends AppCompatActivity {
    public static final String ACTION_SELECT = "MediaTransActivity.action.select";
    public static final Logger logger = new Logger(MediaSelectActivity.class.getSimpleName());

    /**
     * The media store columns read for each picked item.
     */
    public static final String[] PROJECTION = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_MODIFIED
    };

    public TransResourceDir repository;

    public final ActivityResultLauncher<Intent> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPicked);

    public static Intent createSelectIntent(Context context, long editTime) {
        Intent intent = new Intent(context, MediaSelectActivity.class);
        intent.setAction(ACTION_SELECT);
        intent.putExtra("edit.time", editTime);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            repository = TransResourceDir.open(getIntent().getLongExtra("edit.time", -1L));
        } catch (TransException e) {
            logger.warn("open resource fail: " + e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // The picker is opened once; a recreated activity waits for its result.
        if (savedInstanceState == null) {
            SelectionSpec spec = new SelectionSpec();
            spec.countable = true;
            // a tap shows the item in the preview pager; its check box selects it
            spec.previewOnClick = true;
            // the grid's first cell takes a photo, shared with the camera app by the FileProvider
            spec.capture = true;
            spec.captureConfig = new PhotoCapture.Options(getPackageName() + ".fileprovider", null);
            ArrayList<String> mimes = new ArrayList<>();
            for (MediaUtils type : MediaUtils.values()) {
                mimes.add(type.name());
            }
            Intent intent = new Intent(this, MediaPickerActivity.class);
            intent.putExtra("selection", spec);
            intent.putStringArrayListExtra("accept_mime", mimes);
            pickerLauncher.launch(intent);
        }
    }

    public final void onPicked(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<media.MediaItem> picked = data.getParcelableArrayListExtra(MediaPickerActivity.EXTRA_RESULT_SELECTION);
        ArrayList<MediaItem> items = new ArrayList<>();
        if (picked != null) {
            for (media.MediaItem pick : picked) {
                items.add(toTransItem(pick, items.size()));
            }
        }
        repository.saveMedia(items);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The transfer's record of a picked item: its store row's path, name, album and time.
     */
    public final MediaItem toTransItem(media.MediaItem pick, int index) {
        MediaItem item = new MediaItem();
        item.setId(pick.id);
        item.setIndex(index);
        item.setUri(pick.uri);
        item.setMimeType(pick.mimeType);
        item.setSize(pick.size);
        item.setDuration(pick.duration);
        try (Cursor cursor = getContentResolver().query(pick.uri, PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                item.setPath(cursor.getString(0));
                item.setName(cursor.getString(1));
                item.setBucketName(cursor.getString(2));
                item.setTime(cursor.getLong(3) * 1000L);
            }
        }
        return item;
    }
}
