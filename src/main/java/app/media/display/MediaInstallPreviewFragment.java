package app.media.display;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.ui.binding.PreviewStatusBinding;
import app.util.MediaUtils;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import format.FileSizeFormatter;

/**
 * Pages through the received media of the task one at a time, starting at the item tapped in the
 * grid; the status bar shows the size of the current item and, for a video, its length.
 */
public class MediaInstallPreviewFragment extends Fragment {
    public MediaDisplayViewModel viewModel;
    public MediaPagerAdapter adapter;
    public PreviewStatusBinding binding;

    public MediaInstallPreviewFragment() {
        super(R.layout.frag_media_display_preview);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(MediaDisplayViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding = PreviewStatusBinding.bind(view);
        adapter = new MediaPagerAdapter(new PagerHostAdapter(this));
        adapter.items = viewModel.items;

        PreviewViewPager pager = (PreviewViewPager) binding.mediaPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStatus(position);
            }
        });
        pager.setAdapter(adapter);

        // The grid stores the tapped position before it opens the preview.
        int position = viewModel.unusedCount;
        if (position >= 0 && position < adapter.getCount()) {
            pager.setCurrentItem(position, false);
        }
        showStatus(pager.getCurrentItem());
    }

    /**
     * Shows the size of the item at position, and its length when it is a video.
     */
    public final void showStatus(int position) {
        if (position < 0 || position >= viewModel.items.size()) {
            return;
        }
        MediaItem item = viewModel.items.get(position);
        ((AppCompatTextView) binding.statusSize).setText(FileSizeFormatter.formatSize(item.getSize()));
        AppCompatTextView duration = (AppCompatTextView) binding.timeDuration;
        if (MediaUtils.isVideo(item.getMimeType())) {
            duration.setVisibility(View.VISIBLE);
            duration.setText(FileSizeFormatter.formatDuration(item.getDuration() / 1000L));
        } else {
            duration.setVisibility(View.GONE);
        }
    }
}
