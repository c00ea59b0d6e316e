package com.quavetia.app.transfer.page.trans.zapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.g0_2;
import androidx.fragment.app.o_2;
import androidx.lifecycle.z_2;

import ca.m_2;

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

import e.d;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import oa.j_2;

/**
 * Hosts one of three app transfer screens, picked by the launching intent's action. An
 * unrecognised action leaves the fragment root empty and the toolbar title unset.
 */
public class ApkTransActivity extends d {
    /**
     * Icons are held weakly, so the cache never keeps a drawable alive on its own. A cleared
     * reference counts as a miss and is loaded again.
     */
    public final HashMap<String, WeakReference<Drawable>> iconCache = new HashMap<>();
    public ContactInstallBinding binding;
    public AppListViewModel viewModel;
    public LoadingDialog settings;

    public PackageManager packageManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactInstallBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = new z_2(this).a(AppListViewModel.class);
        packageManager = getPackageManager();

        w((CommonToolbar) binding.toolbar);
        e.a_2 supportActionBar = v();
        Objects.requireNonNull(supportActionBar);
        supportActionBar.m(true);

        settings = LoadingDialog.newInstance();

        /* 结果异步处理类 */
        viewModel.resultCode.e(this, new ApkTransResultHandler(this));

        Intent intent = getIntent();
        String action = intent.getAction();

        // The edit and display branches load the repository and publish its apps before adding the
        // fragment, so the fragment can read the list. If loading throws TransException, only a
        // warning is logged and no fragment or title is set.
        if ("ActivityEditorApp.action.edit".equals(action)) {
            // The value is -1 when the extra is absent, and it is passed to load unchanged.
            long editTime = intent.getLongExtra("edit.time", -1L);
            try {
                viewModel.repository = TransResourceDir.load(editTime);
                viewModel.apps.j(viewModel.repository.getApps());

                g0_2 manager = r();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
                o_2 fragment = new ApkSelectFragment();
                fragment.Z(new Bundle());
                transaction.d(R.id.fragment_root, fragment, "select");
                transaction.f();

                ((CommonToolbar) binding.toolbar).setTitle(R.string.title_app_edit);
                ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);

            } catch (TransException e) {
                Log.w("ApkTransActivity", "load trans resource fail");
            }

        } else if ("ActivityEditorApp.action.view.display".equals(action)) {
            long taskId = intent.getLongExtra("task.id", -1L);
            try {
                TransTaskDir dir = TransTaskDir.load2(taskId);
                viewModel.repository = dir.store;
                viewModel.apps.j(viewModel.repository.getApps());

                g0_2 manager = r();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
                o_2 fragment = new ApkViewFragment();
                fragment.Z(new Bundle());
                transaction.d(R.id.fragment_root, fragment, "view");
                transaction.f();

                ((CommonToolbar) binding.toolbar).setTitle(R.string.title_app_send);

            } catch (TransException e) {
                Log.w("ApkTransActivity", "load trans resource fail");
            }

        } else if ("ActivityEditorApp.action.view.install".equals(action)) {
            // This branch loads nothing here and passes only the task id to the fragment, so it
            // has no failure path in this method.
            long taskId = intent.getLongExtra("task.id", -1L);

            g0_2 manager = r();
            androidx.fragment.app.a_2 transaction = androidx.activity.result.d.f(manager, manager);
            Bundle arguments = new Bundle();
            arguments.putLong("task.id", taskId);
            o_2 fragment = new ApkTaskInstallFragment();
            fragment.Z(arguments);
            transaction.d(R.id.fragment_root, fragment, "install");
            transaction.f();

            ((CommonToolbar) binding.toolbar).setTitle(R.string.title_app_install);
        }
    }

    /**
     * The callback handler and the dispatcher are both built with this activity and the same code,
     * 13. Results go to the same handler type that observes resultCode.
     */
    public final oa.b_2 createLoadObservable() {
        j_2 source = m_2
                .d(new CallbackHandler(this, 13))
                .k(ta.a_2.b).g(da.a_2.a());
        CallbackDispatcher dispatcher = new CallbackDispatcher(this, 13);
        oa.d withDispatcher = new oa.d<>(source, dispatcher);
        return new oa.b_2<>(withDispatcher, new ApkTransResultHandler(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the activity directly rather than going through back handling.
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the cached icon, or loads it and caches it. Returns null when the package is not
     * installed.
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
