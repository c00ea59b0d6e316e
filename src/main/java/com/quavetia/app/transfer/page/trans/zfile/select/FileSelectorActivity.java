/*
 * Runs a two-page file picker whose state lives in FileSelectorViewModel: page 0 browses folders
 * starting at the storage root, page 1 lists the selection, and a tab indicator follows the pager.
 * onCreate wires the views, observes the current folder and the selected count, loads the
 * transfer's earlier selection and then, once read permission is held or granted, opens the
 * storage root through refreshFileList. Folder changes update the path line and the select-all
 * label; count changes rewrite the second tab title and the confirm label through updateSelection,
 * which then calls onFolderChanged. A failed load or a refused permission ends in a message
 * dialog.
 */
package com.quavetia.app.transfer.page.trans.zfile.select;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.ui.magic.indicator.MagicIndicator;

import java.io.File;
import java.util.Locale;

import app.click.ActionClickListener;
import app.click.ClickDispatcher;
import app.transfer.callback.CallbackHandler;
import app.transfer.error.TransException;
import callback.TaskDispatcher;
import contact.install.IndexClickListener;
import dialog.LoadingDialog;
import dialog.MessageDialog;
import fileselect.ActivityObserver;
import fileselect.FileSelectorFragment;
import fileselect.FileSelectorViewModel;
import fileselect.FragmentActionTask;
import fileselect.PagerPageListener;
import fileselect.SelectedFilesFragment;
import indicators.LineIndicator;
import log.Logger;
import navigation.TabNavigator;
import tabs.NavigatorAdapter;
import titles.TabTitleView;
import upload.DismissListener;
import views.ViewFinder;

/**
 * Picks files of the phone's storage for a transfer (before Android 10): one page browses the
 * folders, the other lists the chosen files. Started with the action
 * "TransFileSelect.action.select" and the "edit.time" of the transfer being edited; confirming
 * writes the choice into that transfer and finishes with RESULT_OK.
 */
public class FileSelectorActivity extends AppCompatActivity {

    public static final Logger logger = new Logger(FileSelectorActivity.class.getSimpleName());

    public FileSelectorViewModel viewModel;
    public Binding binding;
    /**
     * One dialog instance, handed to the load pipeline in refreshFileList.
     */
    public final LoadingDialog loadingDialog = LoadingDialog.newInstance();
    /**
     * updateSelection rewrites index 1; the array length also sets how many pages and tabs exist.
     */
    public final String[] tabTitles = {"本机文件", "已选 0"};
    public final TabNavigatorAdapter tabAdapter = new TabNavigatorAdapter();

    /**
     * Registered in a field initializer, so it exists before the activity starts, as the result
     * API requires.
     */
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (Boolean.TRUE.equals(granted)) {
                    // With permission granted, the list loads just as it does in onCreate.
                    refreshFileList();
                } else {
                    MessageDialog dialog = MessageDialog.newInstance(0L, "需要存储权限才能选择文件");
                    dialog.dismissListener = new DismissListener(this, 3);
                    dialog.show(getSupportFragmentManager(), "permission");
                }
            });

    /**
     * The views of activity_file_selector.
     */
    public static final class Binding {
        public final View root;
        public final View toolbar;
        public final View indicator;
        public final View pageHint;
        public final View viewPager;
        public final View selectAll;
        public final View selectSure;

        public Binding(View root) {
            this.root = root;
            // The order of these ids fixes the index each view is read from below.
            int[] ids = {R.id.toolbar, R.id.tab_indicator, R.id.page_hint, R.id.view_pager, R.id.btn_select_all, R.id.btn_select_sure};
            View[] views = ViewFinder.requireChildViews(root, ids);
            toolbar = views[0];
            indicator = views[1];
            pageHint = views[2];
            viewPager = views[3];
            selectAll = views[4];
            selectSure = views[5];
        }

        public View getRoot() {
            return root;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new Binding(getLayoutInflater().inflate(R.layout.activity_file_selector, null, false));
        setContentView(binding.getRoot());
        ((CommonToolbar) binding.toolbar).setupWith(this);
        viewModel = new ViewModelProvider(this).get(FileSelectorViewModel.class);

        ViewPager2 pager = (ViewPager2) binding.viewPager;
        pager.setAdapter(new PageAdapter());
        pager.registerOnPageChangeCallback(new PagerPageListener(this));
        TabNavigator navigator = new TabNavigator(this);
        navigator.setAdapter(tabAdapter);
        navigator.setAdjustMode(true);
        ((MagicIndicator) binding.indicator).setNavigator(navigator);
        // Keeps the selected tab in step when the page changes by swiping.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                navigator.onPageSelected(position);
            }
        });

        binding.selectAll.setOnClickListener(new ClickDispatcher(this, 13));
        binding.selectSure.setOnClickListener(new ActionClickListener(this, 13));
        viewModel.currentFolder.observe(this, new ActivityObserver(this));
        viewModel.selectedCount.observe(this, new CallbackHandler(this, 22));

        // The earlier choice of this transfer starts selected.
        try {
            // A missing edit.time reads as -1 and is passed to loadSelection unchanged.
            viewModel.loadSelection(getIntent().getLongExtra("edit.time", -1L));
        } catch (TransException e) {
            logger.warn("load selection fail: " + e.getMessage());
            MessageDialog dialog = MessageDialog.newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = dialogInterface -> finish();
            dialog.show(getSupportFragmentManager(), "error");
            // The permission check and the file load are skipped; dismissing the dialog finishes
            // the activity.
            return;
        }
        // With READ_EXTERNAL_STORAGE already granted the list loads at once; otherwise it loads
        // from the permission callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            refreshFileList();
        } else {
            permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Opens the storage root again, as the only folder of the path.
     */
    public final void refreshFileList() {
        // The path is cleared first, so the root becomes its only entry whatever folder was open
        // before.
        viewModel.pathStack.clear();
        // doFinally runs after success, error or disposal alike, so the step given the loading
        // dialog there runs on every outcome.
        viewModel.loadFiles(viewModel.storageRoot)
                .doOnSubscribe(new TaskDispatcher(4, this, loadingDialog))
                .doFinally(new FragmentActionTask(loadingDialog, 0))
                .subscribe(new ActivityObserver(this));
    }

    /**
     * Shows the open folder's path, the storage root under its display name.
     */
    public final void refreshShowPath() {
        FolderDisplay folder = viewModel.currentFolder.getValue();
        String root = getString(R.string.local_storage_name);
        // With no open folder the display name alone shows; otherwise each occurrence of the
        // root's absolute path is replaced, e.g. root /storage/emulated/0 and folder
        // /storage/emulated/0/DCIM read as the display name followed by /DCIM.
        String path = folder == null ? root
                : folder.folder.getAbsolutePath().replace(viewModel.storageRoot.getAbsolutePath(), root);
        ((AppCompatTextView) binding.pageHint).setText(path);
    }

    /**
     * Another folder was opened: the path and the select-all label follow it.
     */
    public final void onFolderChanged() {
        refreshShowPath();
        FolderDisplay folder = viewModel.currentFolder.getValue();
        // True only when the folder holds files and counter has reached their count, e.g. 5 files
        // and counter 5; a folder with countFile 0 always shows the plain label.
        boolean all = folder != null && folder.countFile > 0 && viewModel.counter >= folder.countFile;
        ((TextView) binding.selectAll).setText(all ? "取消全选" : "全选");
    }

    /**
     * The selection changed: the count shows on the second tab and on the confirm button.
     */
    public final void updateSelection() {
        int count = viewModel.selectedFiles.size();
        // Locale.CHINA pins how %d is formatted, whatever the device locale is.
        tabTitles[1] = String.format(Locale.CHINA, "已选 %d", count);
        // Notifying the observers lets the navigator read tabTitles again and show the new count.
        tabAdapter.dataSetObservable.notifyChanged();
        ((TextView) binding.selectSure).setText(String.format(Locale.CHINA, "确定( %d )", count));
        // The select-all label depends on counter as well, so it is refreshed together with the
        // count.
        onFolderChanged();
    }

    /**
     * The folder browser and the list of chosen files.
     */
    public final class PageAdapter extends FragmentStateAdapter {
        public PageAdapter() {
            super(FileSelectorActivity.this);
        }

        @Override
        public Fragment createFragment(int position) {
            // Position 0 is the folder browser; any other position shows the selection list.
            return position == 0 ? new FileSelectorFragment() : new SelectedFilesFragment();
        }

        @Override
        public int getItemCount() {
            // Two titles give two pages; a third title would add a page showing the selection
            // list.
            return tabTitles.length;
        }
    }

    /**
     * The two tab titles; clicking one shows its page through IndexClickListener kind 1.
     */
    public final class TabNavigatorAdapter extends NavigatorAdapter {
        public final FileSelectorActivity owner = FileSelectorActivity.this;

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public TabTitleView getTitleView(Context context, int index) {
            TabTitleView titleView = new TabTitleView(context);
            titleView.setNormalColor(0xff8a8a8a);
            titleView.setSelectedColor(0xff1b1b1b);
            titleView.setText(tabTitles[index]);
            titleView.setTextSize(2, 16);
            titleView.setOnClickListener(new IndexClickListener(index, 1, this));
            return titleView;
        }

        @Override
        public LineIndicator getIndicator(Context context) {
            LineIndicator indicator = new LineIndicator(context);
            indicator.setMode(LineIndicator.MODE_WRAP_CONTENT);
            indicator.setColors(0xff2f7cf6);
            return indicator;
        }
    }
}
