/*
 * Hosts the call-log select, display and install screens, picked by the launching Intent's action.
 * onCreate only inflates the layout, sets up the toolbar and requests the permission that action
 * needs. The fragment is added later in onPermissionGranted, which reads the action again and
 * passes edit.time or task.id to the fragment as an argument. A refusal goes to onPermissionDenied
 * instead, and no screen is built on that path.
 */
package com.quavetia.app.transfer.page.trans.zcall;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.f1;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.PermissionItem;

import dialog.LoadingDialog;
import databinding.ContactInstallBinding;

import java.util.ArrayList;
import java.util.Objects;

import app.permission.PermissionActivity;

import app.calllog.CallLogFragment;
import app.calllog2.CallLogSelectFragment;
import app.transfer.calllog.CallLogInstallFragment;

public class TransCallLogActivity extends PermissionActivity {

    /**
     * Created as a field initializer, so the dialog exists before onCreate runs.
     */
    public final LoadingDialog settings = LoadingDialog.newInstance();

    public ContactInstallBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ContactInstallBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.getRoot());

        ((CommonToolbar) binding.toolbar).setupWith(this);

        // Select adds read access and install adds write access. Display adds no item, so its list
        // is passed on empty.
        ArrayList<PermissionItem> permissionItems = new ArrayList<>();

        Intent intent = this.getIntent();
        // A null intent leaves the action null, so no permission item is added.
        String action = intent != null ? intent.getAction() : null;

        if ("TransCallLogActivity.action.select".equals(action)) {
            permissionItems.add(new PermissionItem(
                    Manifest.permission.READ_CALL_LOG,
                    "通话记录备份功能，需要读通话记录权限"));
        } else if ("TransCallLogActivity.action.view.install".equals(action)) {
            permissionItems.add(new PermissionItem(
                    Manifest.permission.WRITE_CALL_LOG,
                    "通话记录备份功能，需要编辑通话记录权限"));
        }

        this.requestPermissions(permissionItems);

    }

    @Override
    public final void onPermissionDenied() {
        // The denied path only posts a runnable to the UI thread and builds no fragment here.
        runOnUiThread(new f1(this, 3));
    }

    @Override
    public final void onPermissionGranted() {
        Intent intent = this.getIntent();
        String action = intent.getAction();

        if ("TransCallLogActivity.action.select".equals(action)) {
            // A missing extra becomes -1, which is handed unchanged to the selection fragment as
            // its edit.time argument.
            long editTime = intent.getLongExtra("edit.time", -1L);

            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putLong("edit.time", editTime);
            Fragment fragment = new CallLogSelectFragment();
            fragment.setArguments(arguments);
            // This tag check keeps a fragment restored after recreation from being duplicated; the
            // fresh instance is simply never added.
            if (manager.findFragmentByTag("SelectFragment") == null) {
                transaction.add(R.id.fragment_root, fragment, "SelectFragment");
            }
            transaction.commit();

            ActionBar actionBar = this.getSupportActionBar();
            // requireNonNull throws NullPointerException when no action bar is installed, rather
            // than failing later at setTitle.
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(R.string.title_clog_select);
            ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);

        } else if ("TransCallLogActivity.action.view.display".equals(action)) {
            // For display and install, the id goes to the fragment under the same task.id key it
            // was read from, and -1 when absent.
            long taskId = intent.getLongExtra("task.id", -1L);

            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putLong("task.id", taskId);
            Fragment fragment = new CallLogFragment();
            fragment.setArguments(arguments);
            if (manager.findFragmentByTag("DisplayFragment") == null) {
                transaction.add(R.id.fragment_root, fragment, "DisplayFragment");
            }
            transaction.commit();

            ActionBar actionBar = this.getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(R.string.title_clog_display);

        } else if ("TransCallLogActivity.action.view.install".equals(action)) {
            long taskId = intent.getLongExtra("task.id", -1L);

            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putLong("task.id", taskId);
            Fragment fragment = new CallLogInstallFragment();
            fragment.setArguments(arguments);
            if (manager.findFragmentByTag("InstallFragment") == null) {
                transaction.add(R.id.fragment_root, fragment, "InstallFragment");
            }
            transaction.commit();

            ActionBar actionBar = this.getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(R.string.title_clog_install);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed, so it behaves exactly like the Back key rather than
        // finishing directly.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
