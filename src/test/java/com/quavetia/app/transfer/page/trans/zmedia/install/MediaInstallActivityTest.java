/*
 * Builds a ReceivedTask of two JPEG items, saves each through a MediaStoreSaveTarget and records
 * its path, then opens MediaInstallActivity with the task id and drives its grid, its preview
 * pager and back. Fragments tagged "grid" and "preview" swap inside the activity, and the test
 * awaits each one because the swap can land after the click returns.
 */
package com.quavetia.app.transfer.page.trans.zmedia.install;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.page.trans.ReceivedTask;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.media.display.MediaInstallPreviewFragment;
import app.transfer.save.MediaStoreSaveTarget;
import model.TransResourceType;

/** The received photos show in the grid, and a tapped cell opens the pager at that item. */
@RunWith(RobolectricTestRunner.class)
public class MediaInstallActivityTest {

    @Test
    public void gridOpensPagerAtTappedItem() throws Exception {
        List<MediaItem> media = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MediaItem item = new MediaItem();
            item.setIndex(i);
            item.setName("IMG_" + i + ".jpg");
            item.setPath("/sdcard/DCIM/IMG_" + i + ".jpg");
            item.setMimeType("image/jpeg");
            // Sizes come out as 1024 and 2048 bytes; the second item's is the one checked in the
            // status bar.
            item.setSize(1024L * (i + 1));
            media.add(item);
        }
        // 3072 is 1024 + 2048.
        ReceivedTask task = ReceivedTask.of(TransResourceType.media, media, 3072);
        for (MediaItem item : media) {
            MediaStoreSaveTarget target = MediaStoreSaveTarget.create(
                    RuntimeEnvironment.getApplication().getContentResolver(), task.id, item);
            // Each target's path is read only after commit, and every item is recorded as saved.
            target.commit();
            task.saved(TransResourceType.media, item.getSrcIndex(), target.getPath());
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaInstallActivity.class)
                .setAction("MediaTransActivity.action.view.install").putExtra("task.id", task.id);
        MediaInstallActivity activity = Robolectric.buildActivity(MediaInstallActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.media_grid);
        await(() -> grid.getChildCount() == 2);

        // Cell 1 is the second item, so the pager has to open at index 1.
        grid.getChildAt(1).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("preview") instanceof MediaInstallPreviewFragment);
        ViewPager pager = activity.findViewById(R.id.media_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // 2048 bytes show as "2.0KB", which is 2048 / 1024 with one decimal.
        assertEquals("2.0KB", ((TextView) activity.findViewById(R.id.status_size)).getText().toString());

        // Back closes the pager first, then the page.
        activity.onBackPressed();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("grid") != null);
        // The first back brings the grid back without finishing; the second back then finishes the
        // page.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
