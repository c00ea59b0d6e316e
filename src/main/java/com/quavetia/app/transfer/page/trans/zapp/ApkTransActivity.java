/*
 * Hosts one of three app-transfer screens in a single fragment container, choosing the screen from
 * the launching Intent's action string. For the edit and display actions it first loads a stored
 * app list into the activity-scoped AppListViewModel, so the added fragment can read it from
 * viewModel.apps. The install action instead passes the task id to its fragment as an argument.
 * ApkTransResultHandler observes viewModel.resultCode, createLoadObservable builds a Single whose
 * work runs off the main thread, and getAppIcon serves package icons through a weakly held cache.
 */
package com.quavetia.app.transfer.page.trans.zapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;

import app.apk.ApkTransResultHandler;
import app.apk.AppListViewModel;
import app.apk.select.ApkSelectFragment;
import appview.ApkViewFragment;
import apk.install.ApkTaskInstallFragment;
import app.transfer.callback.CallbackHandler;
import app.click3.CallbackDispatcher;
import app.transfer.error.TransException;
import dialog.LoadingDialog;
import databinding.ContactInstallBinding;
import storage.TransResourceDir;
import storage.TransTaskDir;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

public class ApkTransActivity extends AppCompatActivity {
    /**
     * Maps a package name to its icon through a weak reference, so the garbage collector may
     * reclaim an icon; a cleared entry stays in the map and getAppIcon reloads it on the next
     * request.
     */
    public final HashMap<String, WeakReference<Drawable>> iconCache = new HashMap<>();
    public ContactInstallBinding binding;
    public AppListViewModel viewModel;
    public LoadingDialog settings;

    /**
     * Assigned in onCreate, so getAppIcon would throw NullPointerException if called before then.
     */
    public PackageManager packageManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactInstallBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = new ViewModelProvider(this).get(AppListViewModel.class);
        packageManager = getPackageManager();

        // The toolbar must be installed as the support action bar before getSupportActionBar is
        // read; requireNonNull then fails fast if there is still none.
        setSupportActionBar((CommonToolbar) binding.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        settings = LoadingDialog.newInstance();

        /* 结果异步处理类 */
        viewModel.resultCode.observe(this, new ApkTransResultHandler(this));

        Intent intent = getIntent();
        String action = intent.getAction();

        // For the edit action, the resource directory is opened under the edit.time extra, which
        // is -1 when absent, and the selection fragment is shown with a close icon.
        if ("ActivityEditorApp.action.edit".equals(action)) {
            long editTime = intent.getLongExtra("edit.time", -1L);
            try {
                viewModel.repository = TransResourceDir.open(editTime);
                viewModel.apps.setValue(viewModel.repository.getApps());

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment fragment = new ApkSelectFragment();
                fragment.setArguments(new Bundle());
                // After a recreation the FragmentManager restores the earlier fragment under this
                // tag, so the new instance is dropped and an empty transaction is committed rather
                // than stacking a duplicate.
                if (manager.findFragmentByTag("select") == null) {
                    transaction.add(R.id.fragment_root, fragment, "select");
                }
                transaction.commit();

                ((CommonToolbar) binding.toolbar).setTitle(R.string.title_app_edit);
                ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);

            } catch (TransException e) {
                // On failure only a warning is logged, so no fragment is added and the title stays
                // unchanged.
                Log.w("ApkTransActivity", "load trans resource fail");
            }

        } else if ("ActivityEditorApp.action.view.display".equals(action)) {
            long taskId = intent.getLongExtra("task.id", -1L);
            try {
                TransTaskDir dir = TransTaskDir.load(taskId);
                viewModel.repository = dir.store;
                viewModel.apps.setValue(viewModel.repository.getApps());

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment fragment = new ApkViewFragment();
                fragment.setArguments(new Bundle());
                if (manager.findFragmentByTag("view") == null) {
                    transaction.add(R.id.fragment_root, fragment, "view");
                }
                transaction.commit();

                ((CommonToolbar) binding.toolbar).setTitle(R.string.title_app_send);

            } catch (TransException e) {
                Log.w("ApkTransActivity", "load trans resource fail");
            }

        } else if ("ActivityEditorApp.action.view.install".equals(action)) {
            // No repository is loaded for the install action and no exception path exists here. An
            // action matching none of the three strings adds no fragment at all.
            long taskId = intent.getLongExtra("task.id", -1L);

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putLong("task.id", taskId);
            Fragment fragment = new ApkTaskInstallFragment();
            fragment.setArguments(arguments);
            if (manager.findFragmentByTag("install") == null) {
                transaction.add(R.id.fragment_root, fragment, "install");
            }
            transaction.commit();

            ((CommonToolbar) binding.toolbar).setTitle(R.string.title_app_install);
        }
    }

    /**
     * Nothing runs until a caller subscribes. The CallbackHandler work then runs on the IO
     * scheduler and delivers on the main thread. The CallbackDispatcher fires at subscription, and
     * a fresh ApkTransResultHandler runs as the finally action after success, error or disposal.
     */
    public final Single createLoadObservable() {
        Single source = Single
                .create(new CallbackHandler(this, 13))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        CallbackDispatcher dispatcher = new CallbackDispatcher(this, 13);
        Single withDispatcher = source.doOnSubscribe(dispatcher);
        return withDispatcher.doFinally(new ApkTransResultHandler(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the cached icon while its reference still holds one, and otherwise loads the icon
     * from the PackageManager and caches it again. For a package that is not installed, the trace
     * is printed, null is returned and nothing is cached, so the next call tries again.
     */
    public final Drawable getAppIcon(String packageName) {
        WeakReference<Drawable> reference = iconCache.get(packageName);
        Drawable drawable = reference == null ? null : reference.get();
        if (drawable == null) {
            try {
                drawable = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
                iconCache.put(packageName, new WeakReference<>(drawable));

            } catch (PackageManager.NameNotFoundException e) {
                /* ignore */
                e.printStackTrace();
            }
        }
        return drawable;
    }
}
