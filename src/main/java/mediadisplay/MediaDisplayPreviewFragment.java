package mediadisplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import java.util.ArrayList;

import album.MediaPreviewPagerAdapter;
import app.media.display.MediaDisplayViewModel;
import app.transfer.callback.CallbackHandler;
import app.util.MediaUtils;
import format.FileSizeFormatter;
import media.MediaItem;
import preview.PreviewItem;

/**
 * Pages through a task's sent media one at a time, starting at the item tapped in the grid; the
 * status bar shows the size of the current item and, for a video, its length. A tap on a video
 * plays it in the phone's player.
 */
public class MediaDisplayPreviewFragment extends Fragment {
    public MediaDisplayViewModel viewModel;
    public MediaPreviewPagerAdapter adapter;
    public Binding binding;

    public MediaDisplayPreviewFragment() {
        super(R.layout.frag_media_display_preview);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(MediaDisplayViewModel.class);
        if (savedInstanceState == null) {
            // The grid stores the tapped position before it opens the preview.
            viewModel.currentIndex = viewModel.unusedCount;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding = new Binding(view);
        adapter = new MediaPreviewPagerAdapter(new MediaPreviewPagerAdapter.PreviewCallback() {
            @Override
            public void onImageClick() {
            }

            @Override
            public void onVideoClick(MediaItem item) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(item.uri, item.mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }, new ArrayList<>());
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PreviewItem item = adapter.getItem(position);
                if (item != null) {
                    onItemSelected(position, item);
                }
            }
        });
        binding.viewPager.setAdapter(adapter);
        // Called on every load of the items; it refills the pager and moves it to currentIndex.
        viewModel.selectedIndex.observe(getViewLifecycleOwner(), new CallbackHandler(this, 25));
    }

    /**
     * Remembers the shown item and shows its size, and its length when it is a video.
     */
    public final void onItemSelected(int position, PreviewItem item) {
        viewModel.currentIndex = position;
        binding.statusSize.setText(FileSizeFormatter.formatSize(item.size));
        if (MediaUtils.isVideo(item.mimeType)) {
            binding.timeDuration.setVisibility(View.VISIBLE);
            binding.timeDuration.setText(FileSizeFormatter.formatDuration(item.duration / 1000L));
        } else {
            binding.timeDuration.setVisibility(View.GONE);
        }
    }

    /**
     * Views of frag_media_display_preview.
     */
    public static final class Binding {
        public final PreviewViewPager viewPager;
        public final TextView statusSize;
        public final TextView timeDuration;

        public Binding(View root) {
            viewPager = root.findViewById(R.id.media_pager);
            statusSize = root.findViewById(R.id.status_size);
            timeDuration = root.findViewById(R.id.time_duration);
        }
    }
}
