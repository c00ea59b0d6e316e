/*
 * Shows the shared items one at a time in a pager. A check control, a "current / total" indicator
 * and a size label all describe the page on screen. As in the grid, onCreate reads the
 * SelectionSpec from the arguments and takes the activity-scoped ItemViewModel; binding, adapter
 * and viewModel are fields inherited from PreviewActionView. onViewCreated checks that six
 * required views exist, builds the binding and pager adapter, and jumps to viewModel.currentIndex.
 * Each newly selected page runs updateCurrentItem and writes its position back to currentIndex, so
 * a grid created afterwards scrolls to the same item.
 */
package gallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.widget.CheckView;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import album.MediaPreviewPagerAdapter;
import bindings.ItemPreviewBinding;
import app.callbacks.DispatchCallback;
import app.click.ClickDispatcher;
import media.MediaItem;
import picker.SelectionSpec;
import preview.PreviewActionView;
import viewmodel.ItemViewModel;
import views.ViewFinder;

import java.util.ArrayList;
import java.util.Locale;

public class ItemPreviewFragment extends PreviewActionView {

    public static final int PAGE_SIZE_DEFAULT = 0;

    public SelectionSpec selection;

    public ItemPreviewFragment() {
        super(R.layout.frag_item_display_preview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selection = requireArguments().getParcelable("selection");
        // viewModel is inherited and is shared with every fragment of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ItemViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId tracks the id looked up next, so the exception names the first required view
        // that is absent.
        int missingId = R.id.check_view;
        CheckView checkView = (CheckView) ViewFinder.find(view, R.id.check_view);
        if (checkView != null) {
            missingId = R.id.empty_view_content;
            TextView emptyViewContent = (TextView) ViewFinder.find(view, R.id.empty_view_content);
            if (emptyViewContent != null) {
                missingId = R.id.empty_view_layout;
                RelativeLayout emptyViewLayout = (RelativeLayout) ViewFinder.find(view, R.id.empty_view_layout);
                if (emptyViewLayout != null) {
                    missingId = R.id.item_pager;
                    PreviewViewPager itemPager = (PreviewViewPager) ViewFinder.find(view, R.id.item_pager);
                    if (itemPager != null) {
                        missingId = R.id.item_size;
                        AppCompatTextView itemSize = (AppCompatTextView) ViewFinder.find(view, R.id.item_size);
                        if (itemSize != null) {
                            missingId = R.id.page_indicator;
                            AppCompatTextView pageIndicator = (AppCompatTextView) ViewFinder.find(view, R.id.page_indicator);
                            if (pageIndicator != null) {
                                binding = new ItemPreviewBinding((RelativeLayout) view, checkView, emptyViewContent,
                                        emptyViewLayout, itemPager, itemSize, pageIndicator);

                                // The countable flag has to match the branch updateCurrentItem
                                // takes: setCheckedNum in countable mode, setChecked otherwise.
                                checkView.setCountable(selection.countable);
                                ((CheckView) binding.checkView).setOnClickListener(new ClickDispatcher(this, 29));

                                // The pager adapter starts from the current item list. Later
                                // updates arrive through the observer registered below.
                                adapter = new MediaPreviewPagerAdapter(itemListener, viewModel.items.getValue());

                                ((PreviewViewPager) binding.itemPager).addOnPageChangeListener(pageChangeListener);
                                ((PreviewViewPager) binding.itemPager).setAdapter(adapter);

                                viewModel.items.observe(getViewLifecycleOwner(), new DispatchCallback(this, 8));

                                int displayIndex = viewModel.currentIndex;
                                int count = adapter.getCount();
                                // The index is used only if it falls inside the adapter's count,
                                // so an empty list or a stale index leaves the pager on its first
                                // page.
                                if (displayIndex >= 0 && count > displayIndex) {
                                    ViewPager pager = (PreviewViewPager) binding.itemPager;
                                    // Passing false jumps straight to the page with no scroll
                                    // animation. The page listener is already attached, so a page
                                    // change caused here goes through onPageSelected.
                                    pager.setCurrentItem(displayIndex, false);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public final MediaPreviewPagerAdapter.PreviewCallback itemListener = new MediaPreviewPagerAdapter.PreviewCallback() {
        // Image taps are deliberately left without an action.
        @Override
        public void onImageClick() { }

        @Override
        public void onVideoClick(MediaItem item) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(item.uri, "video/*");
            try { startActivity(intent); }
            catch (ActivityNotFoundException ignored) {
                // If no app can handle the intent, a short toast is shown and the exception goes
                // no further.
                Toast.makeText(getContext(), "没有支持视频预览的应用", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public final void updateCurrentItem(int index, MediaItem item) {
        // A null item leaves the check state and labels exactly as they were.
        if (item == null) return;

        CheckView checkView = (CheckView) binding.checkView;
        if (selection.countable) {
            // 1-based position in the selection, Integer.MIN_VALUE when not selected
            int indexOf = new ArrayList<>(viewModel.selectedItems).indexOf(item);
            int checkedNum = indexOf == -1 ? Integer.MIN_VALUE : indexOf + 1;
            checkView.setCheckedNum(checkedNum);

            // The check is disabled only for an unselected item while the selection is full. A
            // selected item can always be unchecked.
            if (checkedNum == Integer.MIN_VALUE) {
                checkView.setEnabled(!viewModel.isSelectionFull());
            } else {
                checkView.setEnabled(true);
            }

        } else {
            boolean checked = viewModel.selectedItems.contains(item);
            checkView.setChecked(checked);

            if (!checked) {
                checkView.setEnabled(!viewModel.isSelectionFull());
            } else {
                checkView.setEnabled(true);
            }
        }

        // The total comes from the view model, not the adapter, and index is zero-based. Page 0 of
        // 12 items reads "1 / 12".
        int mediaCount = viewModel.getItemCount();
        ((AppCompatTextView) binding.pageIndicator).setText(String.format(Locale.US, "%d / %d", index + 1, mediaCount));

        ((AppCompatTextView) binding.itemSize).setVisibility(View.VISIBLE);

        // Thresholds are binary, with one decimal place above bytes. 1023 shows as bytes, 1536 as
        // 1.5KB, and 5242880 as 5.0MB. The largest bound, 1024*1024*1024 = 1073741824, still fits
        // in an int.
        long size = item.size;
        ((AppCompatTextView) binding.itemSize).setText(
                size < 1024
                        ? String.format(Locale.CHINA, "%d字节", size)
                        : size < 1024 * 1024
                        ? String.format(Locale.CHINA, "%.1fKB", size*1f/1024)
                        : size < 1024 * 1024 * 1024
                        ? String.format(Locale.CHINA, "%.1fMB", size*1f/(1024*1024))
                        : String.format(Locale.CHINA,"%.1fGB", size*1f/(1024*1024*1024))
        );
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starting at -1 guarantees that the first onPageSelected always refreshes the labels.
        private int currentPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Reselecting the page already shown does not redraw it or rewrite currentIndex.
            if (currentPage != position) {
                updateCurrentItem(position, adapter.getMediaItem(position));
                // The shared index is updated after the redraw, so other fragments see the page
                // the user is now viewing.
                viewModel.currentIndex = position;
            }
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };

}
