/*
 * Android fragment that browses the shares and folders of one LAN PC over SMB. onCreate reads the
 * host from the "device" argument, applies any stored credentials and starts listing the host root
 * before the view exists. onViewCreated binds the layout and observes the view model's state,
 * history-size and selection LiveData, which then drive the panels, file list and path bar.
 * Navigation is a deque of opened folders in the view model: loads push onto it, back presses pop
 * from it, and results for folders no longer on top are ignored.
 */
package app.lan.pcbrowser;

import app.ui.binding.LanPcBrowserBinding;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.widget.EagerRecyclerView;
import com.quavetia.app.wykc.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.concurrent.ConcurrentLinkedDeque;

import jcifs.smb.NtlmPasswordAuthenticator;

import navigation.BackPressHandler;

import app.galravik.ConnectStatus;
import app.galravik.HostInfo;
import app.galravik.SmbFileInfo;

import app.click2.ClickDispatcher;

import app.click3.CallbackDispatcher;

import app.auth.AuthRepository;

import recycler.CallLogAdapter;

import views.ViewFinder;

import log.Logger;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import io.reactivex.internal.disposables.DisposableHelper;

public class LanPcBrowserFragment extends Fragment implements BackPressHandler {

    /**
     * Static but assigned in an initializer, so it is not a compile-time constant; click listeners
     * read it without using the value.
     */
    public static final int ROOT_POSITION;

    static {
        ROOT_POSITION = 0;
    }

    public final Logger logger = new Logger(LanPcBrowserFragment.class.getSimpleName());

    /**
     * Set in onViewCreated and null before it runs.
     */
    public LanPcBrowserBinding binding;

    /**
     * Horizontal manager for the path bar, used to scroll it to the newest entry.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Path bar adapter, rebuilt from a copy of the history whenever the history size is published.
     */
    public CallLogAdapter<SmbFileInfo> pathAdapter;
    /**
     * File list adapter, refilled from the view model's current items on each success state.
     */
    public CallLogAdapter<SmbFileInfo> fileAdapter;
    public Snackbar snackbar;
    public SmbBrowserViewModel viewModel;
    public SelectionViewModel selectionModel;
    /**
     * Host read from the "device" argument, also set as the view model's current session.
     */
    public HostInfo device;
    /** The PC as the transfer's remote side; its info is the device argument. */
    public final Remote remote = new Remote();
    /**
     * Subscription of the root listing started in onCreate, kept so onDestroy can dispose it.
     */
    public ConsumerSingleObserver loadDisposable;

    public LanPcBrowserFragment() {
        // Passing the layout id lets Fragment inflate the view without an onCreateView override.
        super(R.layout.frag_lan_pc_browser);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Both view models are scoped to this fragment, so they outlive configuration changes and
        // are reached by the listeners through the fragment.
        viewModel = new ViewModelProvider(this).get(SmbBrowserViewModel.class);
        selectionModel = new ViewModelProvider(this).get(SelectionViewModel.class);

        // requireArguments throws if the fragment was created without arguments.
        HostInfo parcelable = (HostInfo) requireArguments().getParcelable("device");
        device = parcelable;
        remote.info = parcelable;
        SmbBrowserViewModel viewModel = this.viewModel;
        viewModel.currentSession = parcelable;
        // Stored credentials for this host name, if any, are applied before the first load and
        // also attached to the root entry.
        NtlmPasswordAuthenticator credentials = viewModel.applyAuth(
                AuthRepository.getAuth(parcelable.name));

        SmbFileInfo currentContainer = new SmbFileInfo();
        currentContainer.displayName = parcelable.name;
        currentContainer.url = "smb://" + parcelable.address;
        currentContainer.size = 0L;
        currentContainer.isDirectory = false;
        currentContainer.isHidden = true;
        currentContainer.credentials = credentials;

        // The load starts before any view exists; its state changes sit in LiveData and reach the
        // UI once onViewCreated observes them. RxJava's two-consumer subscribe returns a
        // ConsumerSingleObserver. The success consumer logs the count, and AuthLoadListener's
        // accept logs the failure.
        loadDisposable = (ConsumerSingleObserver) viewModel.loadItems(currentContainer)
                .subscribe(new OpenResultConsumer(this, 0),
                        new AuthLoadListener(this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A listener on the root makes it clickable, so clicks that reach it are consumed and only
        // logged.
        view.setOnClickListener(new ClickActions(this, 0));
        // missingId always names the view being looked up, so if a lookup returns null, the
        // exception below reports that view's resource name. For example, it names file_list when
        // the list is absent.
        int missingId = R.id.auth_layout;
        LanAuthWidget authWidget = (LanAuthWidget) ViewFinder.findChildView(view, R.id.auth_layout);
        if (authWidget != null) {
            missingId = R.id.bottom_action_bar;
            RelativeLayout bottomActionBar = (RelativeLayout) ViewFinder.findChildView(view, R.id.bottom_action_bar);
            if (bottomActionBar != null) {
                missingId = R.id.btn_download_all;
                MaterialCardView btnDownloadAll = (MaterialCardView) ViewFinder.findChildView(view,
                        R.id.btn_download_all);
                if (btnDownloadAll != null) {
                    missingId = R.id.btn_download_cancel;
                    MaterialCardView btnDownloadCancel = (MaterialCardView) ViewFinder.findChildView(view,
                            R.id.btn_download_cancel);
                    if (btnDownloadCancel != null) {
                        missingId = R.id.btn_download_confirm;
                        MaterialCardView btnDownloadConfirm = (MaterialCardView) ViewFinder.findChildView(view,
                                R.id.btn_download_confirm);
                        if (btnDownloadConfirm != null) {
                            missingId = R.id.btn_download_layout;
                            ConstraintLayout btnDownloadLayout = (ConstraintLayout) ViewFinder.findChildView(view,
                                    R.id.btn_download_layout);
                            if (btnDownloadLayout != null) {
                                missingId = R.id.btn_upload;
                                CardView btnUpload = (CardView) ViewFinder.findChildView(view, R.id.btn_upload);
                                if (btnUpload != null) {
                                    missingId = R.id.file_list;
                                    RecyclerView fileList = (RecyclerView) ViewFinder.findChildView(view, R.id.file_list);
                                    if (fileList != null) {
                                        missingId = R.id.img_preview_img;
                                        ImageViewTouch imgPreviewImg = (ImageViewTouch) ViewFinder.findChildView(view,
                                                R.id.img_preview_img);
                                        if (imgPreviewImg != null) {
                                            missingId = R.id.img_preview_layout;
                                            RelativeLayout imgPreviewLayout = (RelativeLayout) ViewFinder.findChildView(view,
                                                    R.id.img_preview_layout);
                                            if (imgPreviewLayout != null) {
                                                missingId = R.id.load_fail_layout;
                                                RelativeLayout loadFailLayout = (RelativeLayout) ViewFinder.findChildView(view,
                                                        R.id.load_fail_layout);
                                                if (loadFailLayout != null) {
                                                    missingId = R.id.loading_icon;
                                                    AppCompatImageView loadingIcon = (AppCompatImageView) ViewFinder.findChildView(view,
                                                            R.id.loading_icon);
                                                    if (loadingIcon != null) {
                                                        missingId = R.id.loading_layout;
                                                        RelativeLayout loadingLayout = (RelativeLayout) ViewFinder.findChildView(view,
                                                                R.id.loading_layout);
                                                        if (loadingLayout != null) {
                                                            missingId = R.id.path_stack_container;
                                                            EagerRecyclerView pathStackContainer = (EagerRecyclerView) ViewFinder.findChildView(view,
                                                                    R.id.path_stack_container);
                                                            if (pathStackContainer != null) {
                                                                missingId = R.id.preview_action_close;
                                                                MaterialCardView previewActionClose = (MaterialCardView) ViewFinder.findChildView(view,
                                                                        R.id.preview_action_close);
                                                                if (previewActionClose != null) {
                                                                    // The root view must be a RelativeLayout.
                                                                    RelativeLayout rootLayout = (RelativeLayout) view;
                                                                    // The binding is built by hand from the views found
                                                                    // above, in the order its constructor takes them.
                                                                    binding = new LanPcBrowserBinding(authWidget, bottomActionBar,
                                                                            btnDownloadAll, btnDownloadCancel, btnDownloadConfirm,
                                                                            btnDownloadLayout, btnUpload, fileList, imgPreviewImg,
                                                                            imgPreviewLayout, loadFailLayout, loadingIcon,
                                                                            loadingLayout, pathStackContainer, previewActionClose);
                                                                    // Short snackbar anchored to the bottom action bar
                                                                    // so it appears above it; it is only created here.
                                                                    snackbar = Snackbar.make(view,
                                                                            "请在（长按）下载后浏览", Snackbar.LENGTH_SHORT);
                                                                    snackbar.setAnchorView(binding.bottomActionBar);

                                                                    HostInfo device = this.device;
                                                                    // The path bar prefix is the host address, or empty
                                                                    // without a host.
                                                                    String prefixPath = device != null ? device.address : "";
                                                                    pathAdapter = new CallLogAdapter<>(new PathItem(this, prefixPath));
                                                                    fileAdapter = new CallLogAdapter<>(new DeviceAdapterItem(this));

                                                                    requireContext();
                                                                    // The path bar scrolls horizontally; the file list
                                                                    // below uses a vertical LinearLayoutManager.
                                                                    layoutManager = new LinearLayoutManager(requireContext());
                                                                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                                                                    binding.pathStackContainer.setLayoutManager(layoutManager);
                                                                    binding.pathStackContainer.setAdapter(pathAdapter);
                                                                    RecyclerView fileListView = binding.fileList;
                                                                    requireContext();
                                                                    fileListView.setLayoutManager(new LinearLayoutManager(requireContext()));
                                                                    binding.fileList.setAdapter(fileAdapter);

                                                                    // Loading spinner: one full turn about the icon's
                                                                    // centre every 1200 ms, repeated forever at constant
                                                                    // speed.
                                                                    Animation loadingAnim = new RotateAnimation(0, 360,
                                                                            Animation.RELATIVE_TO_SELF, 0.5f,
                                                                            Animation.RELATIVE_TO_SELF, 0.5f);
                                                                    loadingAnim.setDuration(1200);
                                                                    loadingAnim.setRepeatCount(Animation.INFINITE);
                                                                    loadingAnim.setRepeatMode(Animation.RESTART);
                                                                    loadingAnim.setInterpolator(new LinearInterpolator());
                                                                    binding.loadingIcon.setAnimation(loadingAnim);
                                                                    // The loading overlay gets a listener that does
                                                                    // nothing, which makes it clickable, so taps stop
                                                                    // there instead of reaching the list underneath.
                                                                    binding.loadingLayout.setOnClickListener(new NoopClickListener(0));

                                                                    // Submitting the login widget saves the credentials
                                                                    // and reloads the current folder.
                                                                    binding.authWidget.setCallback(new AuthLoadListener(this));
                                                                    binding.btnUpload.setOnClickListener(new UploadClickListener(this));
                                                                    // Cancel leaves selection mode and clears the
                                                                    // selected keys.
                                                                    binding.btnDownloadCancel.setOnClickListener(new ClickActions(this, 1));
                                                                    binding.btnDownloadAll.setOnClickListener(new ClickDispatcher(this, 3));
                                                                    binding.btnDownloadConfirm.setOnClickListener(new app.click.ClickDispatcher(this, 3));
                                                                    // The preview starts hidden; the close button and a
                                                                    // back press hide it again and release its image.
                                                                    binding.imgPreviewLayout.setVisibility(View.GONE);
                                                                    binding.previewActionClose.setOnClickListener(new ClickActions(this, 2));
                                                                    binding.imgPreviewImg.setDisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                                                                    // Observers use the view's lifecycle, so they stop
                                                                    // when the view is destroyed and are added afresh if
                                                                    // it is recreated. progress carries the history size
                                                                    // and redraws the path bar; state switches the
                                                                    // panels.
                                                                    viewModel.progress.observe(getViewLifecycleOwner(), new OpenResultConsumer(this, 1));
                                                                    viewModel.state.observe(getViewLifecycleOwner(), new AuthLoadListener(this));
                                                                    selectionModel.enabled.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 6));
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; the NullPointerException names it.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1000 is matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 1000, Menu.NONE, "选择下载文件");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposing stops the root listing from delivering into this fragment after it is
        // destroyed; a load that already finished is skipped. DisposableHelper.dispose accepts it
        // because ConsumerSingleObserver is an AtomicReference to its upstream Disposable.
        ConsumerSingleObserver disposable = this.loadDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            DisposableHelper.dispose(this.loadDisposable);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The menu item turns on selection mode; other items return false so they can be handled
        // elsewhere.
        if (item.getItemId() == 1000) {
            selectionModel.enabled.setValue(true);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onBackPressed() {
        // Back first closes an open image preview, releases its Glide request and consumes the
        // press.
        if (binding.imgPreviewLayout.getVisibility() == View.VISIBLE) {
            binding.imgPreviewLayout.setVisibility(View.GONE);
            RequestManager requestManager = com.bumptech.glide.Glide.with(this);
            ImageViewTouch previewImage = binding.imgPreviewImg;
            requestManager.clear(previewImage);
            return true;
        }
        ConcurrentLinkedDeque<SmbFileInfo> items = viewModel.history;
        // With one entry or none left, returning false lets the host handle back.
        if (items.size() <= 1) {
            return false;
        }
        // Otherwise the top folder is popped and its cached listing dropped. Example: history
        // [root, share, folder] becomes [root, share]. progress then gets 2, so the path bar shows
        // two entries and scrolls to position 1, and the success state refills the list from
        // currentItems.
        SmbFileInfo info = items.removeLast();
        viewModel.sharesByHost.remove(info.url);
        viewModel.progress.setValue(items.size());
        viewModel.state.setValue(ConnectStatus.success);
        return true;
    }

    /** The remote side of a transfer from this PC. */
    public static final class Remote {
        public HostInfo info;
    }
}
