/*
 * Lets the user pick images and videos and returns them to the caller. onCreate binds the layout
 * and reads the selection spec and accepted mime names from the launching intent. It then sets up
 * the shared ItemViewModel, the album popup, both media loaders and the photo-capture launcher,
 * and requests read permission; the image loader starts only in onPermissionGranted. Selection
 * state lives in the view model: the click and album listeners change it, and observers registered
 * in onCreate react to it. The apply control copies selectedItems into a RESULT_OK intent, while
 * Back and Up first leave the preview fragment before cancelling.
 */
package com.quavetia.lib.mpicker.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.os.Build.VERSION.SDK_INT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.content.Context;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.PermissionItem;
import com.quavetia.lib.mpicker.ui.widget.CheckRadioView;

import app.click.ActionClickListener;
import album.AlbumListAdapter;
import app.callbacks.DispatchCallback;
import capture.PhotoCapture;
import capture.PhotoScanner;
import app.click2.ClickDispatcher;
import dialog.MessageDialog;
import app.layout.LayoutHolder;
import loader.ImageMediaLoader;
import loader.VideoMediaLoader;
import media.Album;
import media.MediaItem;
import observer.OptionObserver;
import app.permission.PermissionActivity;
import picker.MediaUtils;
import picker.SelectionSpec;
import gallery.ItemPreviewFragment;
import task.ActivityTask;
import viewmodel.ItemViewModel;
import viewmodel.PickerObserver;
import app.widget.ListPopupHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;


public class MediaPickerActivity extends PermissionActivity {
    /**
     * Key under which finishWithResult puts the selected MediaItem list, as a parcelable
     * ArrayList, into the result intent.
     */
    public final static String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final String TAG = "MediaPickerActivity";
    public final static int DEFAULT_FLAG = 0;
    // views
    public LayoutHolder binding;
    /**
     * Wraps the album drop-down window; onCreate gives it its anchor, adapter and item-selected
     * listener.
     */
    public ListPopupHolder albumPopup;
    // view-model
    public ItemViewModel viewModel;
    // selection
    public SelectionSpec selection;

    // loaders
    public final ImageMediaLoader imageLoader = new ImageMediaLoader();
    public final VideoMediaLoader videoLoader = new VideoMediaLoader();
    // fields used for loading media file
    public HashSet acceptedMimeTypes = new HashSet();
    public Handler mainHandler;
    // button clicks listener
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        // One listener serves the select-all, apply and original-size controls and tells them
        // apart by view id.
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public final void onClick(View v) {
            int id = v.getId();
            // The button_preview id works as a select-all toggle over the items currently in
            // vm.items, not as a preview action.
            if (id == R.id.button_preview) {
                int max = viewModel.getCurrentCount();
                // If getCurrentCount returns -1, the toggle returns at once and changes nothing.
                if (max == -1) {
                    return;
                }

                ItemViewModel vm = MediaPickerActivity.this.viewModel;
                boolean notifyChange = false;
                // When the counted items are all selected, only the items in the current list are
                // removed from selectedItems, so selected items outside that list stay. For
                // example, with max 5 and 5 selected, the current list is cleared and
                // currentSelectedCount drops to 0.
                if (vm.currentSelectedCount >= max) {
                    List<MediaItem> data = vm.items.getValue();
                    if (data != null) {
                        for (MediaItem item : data) {
                            vm.selectedItems.remove(item);
                        }
                        vm.currentSelectedCount = 0;

                        // selectedCountData carries the size of all of selectedItems, not the
                        // count for the current list.
                        vm.selectedCountData.setValue(vm.selectedItems.size());
                        notifyChange = true;
                    }
                } else if (vm.maxSelectCount == 0) {
                    // selection all media items
                    List<MediaItem> data = vm.items.getValue();
                    if (data != null) {
                        vm.selectedItems.addAll(data);
                        // The whole current list now counts as selected, even if some of its items
                        // were already in selectedItems.
                        vm.currentSelectedCount = data.size();

                        vm.selectedCountData.setValue(vm.selectedItems.size());
                        notifyChange = true;
                    }
                }
                if (notifyChange) {
                    // notify data-set changed
                    MutableLiveData<List<MediaItem>> liveData = vm.items;
                    // LiveData setValue dispatches even when given the same list reference, so the
                    // observers of items run again after the selection changes.
                    liveData.setValue(liveData.getValue());
                }
            } else if (id == R.id.button_apply) {
                ItemViewModel vm = MediaPickerActivity.this.viewModel;
                // putParcelableArrayListExtra takes an ArrayList, so selectedItems is copied into
                // one before finishing.
                ArrayList<MediaItem> result = new ArrayList<>(vm.selectedItems);
                MediaPickerActivity.this.finishWithResult(result);

            } else if (id == R.id.originalLayout) {

                // The dialog text treats originalMaxSize as megabytes. If any selected item is
                // over it, the dialog is shown and the original flag is left unchanged.
                int max = MediaPickerActivity.this.selection.originalMaxSize;
                int selectCount = MediaPickerActivity.this.viewModel.countOversized(max);
                if (selectCount > 0) {
                    MessageDialog.newInstance(0L,
                                    String.format(Locale.US, "有 %d 张照片大于 %d MB\n无法上传，将取消勾选原图", selectCount, max))
                            .show(MediaPickerActivity.this.getSupportFragmentManager(), MessageDialog.class.getName());
                    return;
                }
                // The new value is true only when the current value is exactly FALSE. So TRUE
                // becomes false, FALSE becomes true, and a value never set (null) becomes false.
                MediaPickerActivity.this.viewModel.originalChecked.setValue(Boolean.FALSE.equals
                        (MediaPickerActivity.this.viewModel.originalChecked.getValue()));
            }
        }
    };

    /**
     * Sets the apply label from count and the select-all label from the view model's counts; every
     * branch leaves the apply control enabled. A count of 0, or 1 when maxSelectCount is 1, shows
     * the default label. Any other count, such as 3, fills button_apply with that number.
     */
    public final void updateButtons(final int count) {
        if (count == 0) {
            ((TextView) binding.titleView).setEnabled(true);
            ((TextView) binding.titleView).setText(getString(R.string.button_apply_default));
        } else if (count == 1 && selection.maxSelectCount == 1) {
            ((TextView) binding.titleView).setText(R.string.button_apply_default);
            ((TextView) binding.titleView).setEnabled(true);
        } else {
            ((TextView) binding.titleView).setEnabled(true);
            ((TextView) binding.titleView).setText(getString(R.string.button_apply, count));
        }

        // get real selected/max
        int selected = viewModel.currentSelectedCount;
        int max = viewModel.getCurrentCount();
        // A negative current count shows "-" in place of the selected/max figure.
        if (max < 0) {
            ((TextView) binding.subtitleView).setText("-");
            return;
        }

        // With selected 4 and max 4, the label offers deselect-all, which matches the
        // clickListener branch that runs when currentSelectedCount is at least max.
        if (selected >= max) {
            ((TextView) binding.subtitleView).setText(
                    String.format(Locale.US,
                            "取消全选（ %d / %d ）", selected, max));
        } else {
            ((TextView) binding.subtitleView).setText(
                    String.format(Locale.US,
                            "全选（ %d / %d ）", selected, max));
        }
    }

    @Override
    public final void onBackPressed() {
        // While the preview fragment fills media_container, Back only posts FALSE to
        // previewRequest for its observer, and the activity stays open.
        if (getSupportFragmentManager().findFragmentById(R.id.media_container) instanceof ItemPreviewFragment) {
            viewModel.previewRequest.setValue(Boolean.FALSE);
        } else {
            // Leaving through Back always reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // theme
        setTheme(intent.getIntExtra("themeId", R.style.Snow_MPicker));
        // setTheme runs before super.onCreate so that views inflated later, and the
        // album_element_color lookup below, use the intent's themeId (Snow_MPicker by default).
        super.onCreate(savedInstanceState);

        // bind views
        View root = LayoutInflater.from(this).inflate(R.layout.activity_media_picker, null, false);
        LayoutHolder holder = null;
        // id is moved forward before each lookup. If a lookup gives null, holder stays null and id
        // still names that view for the exception below.
        int id = R.id.bottom_toolbar;
        FrameLayout bottomToolbar = (FrameLayout) m1.b_2.z(root, R.id.bottom_toolbar);
        if (bottomToolbar != null) {
            id = R.id.btn_exit_preview;
            AppCompatImageView exitPreview = (AppCompatImageView) m1.b_2.z(root, R.id.btn_exit_preview);
            if (exitPreview != null) {
                id = R.id.button_apply;
                TextView applyButton = (TextView) m1.b_2.z(root, R.id.button_apply);
                if (applyButton != null) {
                    id = R.id.button_preview;
                    TextView previewButton = (TextView) m1.b_2.z(root, R.id.button_preview);
                    if (previewButton != null) {
                        id = R.id.media_container;
                        // media_container is only checked for presence here; onBackPressed later
                        // reaches it through the fragment manager.
                        if ((FrameLayout) m1.b_2.z(root, R.id.media_container) != null) {
                            id = R.id.original;
                            CheckRadioView original = (CheckRadioView) m1.b_2.z(root, R.id.original);
                            if (original != null) {
                                id = R.id.originalLayout;
                                LinearLayout originalLayout = (LinearLayout) m1.b_2.z(root, R.id.originalLayout);
                                if (originalLayout != null) {
                                    id = R.id.selected_album;
                                    TextView selectedAlbum = (TextView) m1.b_2.z(root, R.id.selected_album);
                                    if (selectedAlbum != null) {
                                        id = R.id.toolbar;
                                        MaterialToolbar toolbar = (MaterialToolbar) m1.b_2.z(root, R.id.toolbar);
                                        if (toolbar != null) {
                                            holder = new LayoutHolder((RelativeLayout) root, bottomToolbar, exitPreview,
                                                    applyButton, previewButton, original, originalLayout, selectedAlbum,
                                                    toolbar, 2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (holder == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = holder;
        setContentView(binding.getRelativeLayout());

        mainHandler = new Handler(Looper.getMainLooper());

        // process accept. params
        selection = intent.getParcelableExtra("selection");

        // mime-types
        ArrayList<String> inputs = intent.getStringArrayListExtra("accept_mime");

        // convert accepted mime names, invalid names are skipped
        HashSet mimeTypeSet = new HashSet();
        // The intent must carry accept_mime, because iterating a null list throws. Names that
        // MediaUtils.valueOf rejects with an exception are logged and dropped, so a list of only
        // invalid names gives an empty set.
        for (String mimeName : inputs) {
            try {
                mimeTypeSet.add(MediaUtils.valueOf(mimeName));
            } catch (Exception e) {
                Log.e(TAG, "invalid mimeName: " + mimeName);
            }
        }
        acceptedMimeTypes = mimeTypeSet;

        // set orientation
        int setOriention = selection.orientation;
        // -1 keeps the current orientation; any other value goes to setRequestedOrientation as is.
        if (setOriention != -1) {
            setRequestedOrientation(setOriention);
        }

        // view model setup
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);

        // action bar
        setSupportActionBar((MaterialToolbar) binding.bottomGroup);

        ActionBar actionBar = getSupportActionBar();
        // requireNonNull fails fast if setSupportActionBar did not install an action bar, before
        // Up is enabled on it.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // button actions
        ((AppCompatImageView) binding.contentView).setOnClickListener(new ActionClickListener(this, 26));

        // group view actions
        ((LinearLayout) binding.containerGroup).setVisibility(View.GONE);

        // click actions
        ((TextView) binding.subtitleView).setOnClickListener(this.clickListener);
        ((TextView) binding.titleView).setOnClickListener(clickListener);
        ((LinearLayout) binding.containerGroup).setOnClickListener(clickListener);

        // album list adapter
        this.albumAdapter = new AlbumListAdapter(this);

        this.albumPopup = new ListPopupHolder(this);
        albumPopup.itemSelectedListener = itemSelectedListener;

        // tint the album drop-down arrow with the theme color
        Drawable drawable = (albumPopup.anchorView = (TextView) binding.closeView).getCompoundDrawables()[2];
        // Reads album_element_color from the anchor's theme and tints compound drawable index 2
        // (the right-hand one) with SRC_IN. If the theme or the drawable is missing, no tint is
        // applied. The TypedArray is recycled once the color has been read.
        Resources.Theme theme = albumPopup.anchorView.getContext().getTheme();
        if (theme != null && drawable != null) {
            TypedArray array = theme.obtainStyledAttributes(new int[]{R.attr.album_element_color});
            int color = array.getColor(0, 0);
            array.recycle();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        albumPopup.anchorView.setVisibility(View.GONE);
        TextView mAnchorView = albumPopup.anchorView;
        ListPopupWindow popupWindow = albumPopup.popup;
        // createDragToOpenListener lets a drag that starts on the anchor open the popup and pick
        // an entry in one gesture.
        mAnchorView.setOnTouchListener(popupWindow.createDragToOpenListener(mAnchorView));

        // 挂载目标
        ListPopupHolder popup = this.albumPopup;
        ListPopupWindow mountWindow = popup.popup;
        // The popup is anchored to the toolbar that serves as the action bar, not to the album
        // label that opens it.
        mountWindow.setAnchorView((MaterialToolbar) binding.bottomGroup);
        mountWindow.setAdapter(albumAdapter);
        // The holder keeps its own reference to the same adapter instance that the window uses.
        popup.adapter = albumAdapter;

        ((TextView) binding.closeView).setOnClickListener(new ClickDispatcher(this, 24));

        // view-model: max select count, 0 allows selecting all items
        final ItemViewModel vm = this.viewModel;
        int maxSelectCount = selection.maxSelectCount;
        // A negative count is rejected before it is stored in the view model.
        if (maxSelectCount < 0) {
            throw new IllegalStateException("invalid MaxSelectCount");
        }
        vm.maxSelectCount = maxSelectCount;

        // Each observer is bound to this activity's lifecycle, so it gets updates only while the
        // activity is started and is removed when the activity is destroyed.
        final PickerObserver selectHintObserver = new PickerObserver(this, 0);
        vm.originalChecked.observe(this, selectHintObserver);

        DispatchCallback chooseObserver = new DispatchCallback(this, 7);
        vm.previewRequest.observe(this, chooseObserver);

        OptionObserver optionObserver = new OptionObserver(this, 8);
        vm.currentAlbum.observe(this, optionObserver);

        PickerObserver updateObserver = new PickerObserver(this, 1);
        vm.selectedCountData.observe(this, updateObserver);

        // image-loader： accept mime types
        final ImageMediaLoader il = this.imageLoader;
        final HashSet inMimeTypes = acceptedMimeTypes;
        // Both loaders hold the activity through a WeakReference, so a pending load does not keep
        // a destroyed activity reachable. They also share one LoaderManager and one mime set.
        il.contextRef = new WeakReference<>(this);
        il.loaderManager = LoaderManager.getInstance(this);
        il.mimeTypes = inMimeTypes;
        il.callback = this.imageCallback;
        // video-loader： accept mime types
        final VideoMediaLoader vl = this.videoLoader;
        final HashSet videoMime = acceptedMimeTypes;
        vl.contextRef = new WeakReference<>(this);
        vl.loaderManager = LoaderManager.getInstance(this);
        vl.mimeTypes = videoMime;
        vl.callback = this.videoCallback;

        // media-capture related
        TakePhotoContract contract = new TakePhotoContract();
        // registerForActivityResult must run before the activity starts, so it is done here. The
        // contract is also its own callback, so createIntent, parseResult and onActivityResult
        // share its pendingPhoto state.
        this.captureLauncher = registerForActivityResult(contract, contract);

        // request permissions
        ArrayList<PermissionItem> permissions = new ArrayList<>();
        // From API 33 media read access is split into images and video; older versions need
        // READ_EXTERNAL_STORAGE.
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(new PermissionItem(READ_MEDIA_IMAGES, "选择图片，需要读取图片文件的权限"));
            permissions.add(new PermissionItem(READ_MEDIA_VIDEO, "选择视频，需要读取视频文件的权限"));
        } else {
            permissions.add(new PermissionItem(READ_EXTERNAL_STORAGE, "选择图片和视频，需要读取存储的权限"));
        }
        this.requestPermissions(permissions);
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();

        // 关闭加载任务
        LoaderManager loaderManager = this.imageLoader.loaderManager;
        // Loader id 1 is the image loader id also used in onPermissionGranted.
        if (loaderManager != null) {
            loaderManager.destroyLoader(1);
        }

        // 清除回调引用（视图相关）
        this.imageLoader.callback = null;
        // Clearing both callbacks stops the loaders from reaching this activity's callback objects
        // after it is destroyed.
        this.videoLoader.callback = null;
    }


    @Override
    public final void onPermissionGranted() {
        // initLoader reuses loader 1 if it already exists, so a repeated grant does not start a
        // second load; imageLoader serves as its LoaderCallbacks.
        this.imageLoader.loaderManager.initLoader(1, null, imageLoader);
    }

    @Override
    public final void onPermissionDenied() {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        this.runOnUiThread(new ActivityTask(
                this, 5));
    }


    /**
     * Only this method sets RESULT_OK; every other exit leaves the result cancelled.
     */
    public void finishWithResult(ArrayList<MediaItem> result) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 相片拍摄合约处理
     */
    public final class TakePhotoContract extends ActivityResultContract<PhotoCapture, String>
            implements ActivityResultCallback, PhotoScanner.Listener {
        /**
         * Set by createIntent and taken back by parseResult; parseResult throws if it is still
         * null when a result arrives.
         */
        public PhotoCapture pendingPhoto;
        public PhotoScanner mediaScanner;

        @Override
        public final Intent createIntent(Context context, PhotoCapture par) {
            // Creates the image file and records its absolute path on the PhotoCapture. It then
            // passes a FileProvider content Uri for that file, built with the options' authority,
            // as EXTRA_OUTPUT, and the write-grant flag lets the camera app write to that Uri. An
            // IOException is rethrown as a RuntimeException.
            PhotoCapture photo = par;
            this.pendingPhoto = photo;
            try {
                File imagePath = photo.createImageFile(context);
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photo.photoPath = imagePath.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
                        .getUriForFile(context, photo.options.authority,
                        imagePath));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                return intent;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public final String parseResult(int resultCode, Intent intent) {
            PhotoCapture photo = this.pendingPhoto;
            Objects.requireNonNull(photo);
            this.pendingPhoto = null;
            // Only RESULT_OK yields the saved path; any other code yields null, which
            // onActivityResult ignores.
            return resultCode == RESULT_OK ? photo.photoPath : null;
        }

        @Override
        public final void onActivityResult(Object par) {
            final String path = (String) par;
            if (path != null) {
                // The scanner is kept in mediaScanner and gets this contract as its listener.
                this.mediaScanner = new PhotoScanner(MediaPickerActivity.this.getApplicationContext(), path, this);
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public final void onActivityResult(final int requestCode, final int result, final Intent data) {
        super.onActivityResult(requestCode, result, data);

        // Nothing is acted on for any request code; only successful results are logged.
        if (result != RESULT_OK) {
            return;
        }
        Log.d(TAG, "onActivityResult:" + requestCode + ", result: " + result);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so an open preview is closed before the activity is
        // cancelled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public AlbumListAdapter albumAdapter;
    public ActivityResultLauncher<PhotoCapture> captureLauncher;
    public final AdapterView.OnItemSelectedListener itemSelectedListener
            = new AdapterView.OnItemSelectedListener() {
        @Override
        public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            // position indexes albumAdapter, and selectAlbum receives both that index and the
            // Album at it.
            Album item = MediaPickerActivity.this.albumAdapter.getItem(position);
            MediaPickerActivity.this.viewModel.selectAlbum(position, item);
        }

        @Override
        public final void onNothingSelected(final AdapterView parent) {
        }
    };

    public final ImageMediaLoader.Callback imageCallback = new ImageMediaLoader.Callback() {
    };

    public final VideoMediaLoader.Callback videoCallback = new VideoMediaLoader.Callback() {
    };
}
