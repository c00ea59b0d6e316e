package app.media.display;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.files.FileUris;
import app.ui.binding.MediaPagerItemBinding;

import com.quavetia.app.transfer.bo.trans.MediaItem;

import java.io.File;

/**
 * One page of the received-media pager: its views, the host that owns the pager and the item it
 * shows. The play button opens the saved video in a player app.
 */
public final class MediaPageHolder {
    public final MediaPagerItemBinding binding;
    public final Callback host;
    public MediaItem item;

    public MediaPageHolder(MediaPagerItemBinding binding, Callback host) {
        this.binding = binding;
        this.host = host;
        binding.videoPlayButton.setOnClickListener(this::playVideo);
    }

    private void playVideo(View view) {
        if (item == null) {
            return;
        }
        String saved = ((PagerHostAdapter) host).owner.viewModel.resultOf(item);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        // A saved result is a content uri (media store) or a plain file path, shared through the
        // FileProvider.
        Uri uri = saved.contains("://") ? Uri.parse(saved)
                : FileUris.getUri(view.getContext(), new File(saved));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Context context = view.getContext();
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有支持视频预览的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The owner of the pager that the holder's page belongs to.
     */
    public interface Callback {
    }
}
