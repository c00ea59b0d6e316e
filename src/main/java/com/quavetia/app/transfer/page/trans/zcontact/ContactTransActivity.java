package com.quavetia.app.transfer.page.trans.zcontact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.f1;
import androidx.fragment.app.g0_2;
import androidx.fragment.app.o_2;

import ca.m_2;

import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.PermissionItem;

import dialog.LoadingDialog;
import databinding.ContactInstallBinding;

import java.util.ArrayList;
import java.util.Objects;

import app.permission.PermissionActivity;

import app.contact.ContactListFragment;
import contactview.ContactDisplayFragment;
import contact.install.ContactInstallFragment;
import upload.DialogRefresher;
import transfer.loader.DataQueryTask;
import app.click3.CallbackDispatcher;

import oa.d;
import oa.j_2;

/**
 * Contact transfer screen. Read and write contact permissions are both requested, whatever the
 * action.
 */
public class ContactTransActivity extends PermissionActivity
{
    /**
     * Created with the instance, before onCreate, and shared with the refresher built in
     * loadContacts.
     */
    public final LoadingDialog settings = LoadingDialog.newInstance();
    public ContactInstallBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.binding = ContactInstallBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.getRoot());
        ((CommonToolbar) binding.toolbar).setupWith(this);

        ArrayList<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.READ_CONTACTS, "联系人备份功能，需要读联系人权限"));
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_CONTACTS, "联系人备份功能，需要编辑联系人权限"));
        this.requestPermissions(permissionItems);
    }

    @Override
    public final void onPermissionGranted()
    {
        // Reuses the runnable held in a field, which is created with the instance.
        runOnUiThread(backRunnable);
    }

    public final f1 backRunnable = new f1(this,4);

    /**
     * Wraps a contact query on this activity's content resolver. It attaches a dispatcher bound to
     * this activity with code 19, and a refresher tied to the loading dialog.
     */
    public final oa.b_2 loadContacts()
    {
        ContentResolver resolver = this.getContentResolver();
        j_2 source = m_2.d(new DataQueryTask(resolver, 1))
                .k(ta.a_2.b).g(da.a_2.a());
        d withDispatcher = new d<>(source, new CallbackDispatcher(this, 19));
        return new oa.b_2<>(withDispatcher, new DialogRefresher(this.settings, 2));
    }

    @Override
    public final void onPermissionDenied()
    {
        Intent intent = this.getIntent();
        String action = intent.getAction();

        // The action strings use the ContactSelectActivity prefix, so callers must send exactly
        // these values to reach this activity's branches.
        if ("ContactSelectActivity.action.select".equals(action)) {
            long editTime = intent.getLongExtra("edit.time", -1L);
            g0_2 manager = this.r();
            androidx.fragment.app.a_2 transaction = androidx.activity.result.d.f(manager, manager);
            Bundle arguments = new Bundle();
            arguments.putLong("edit.time", editTime);
            o_2 fragment = new ContactListFragment();
            fragment.Z(arguments);
            transaction.d(R.id.fragment_root, fragment, "SelectFragment");
            transaction.f();

            e.a_2 actionBar = this.v();
            Objects.requireNonNull(actionBar);
            actionBar.p(R.string.title_contact_select);
            ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);

        } else if ("ContactSelectActivity.action.view.display".equals(action)) {
            long taskId = intent.getLongExtra("task.id", -1L);

            /* 显示列表 */
            g0_2 manager = this.r();
            androidx.fragment.app.a_2 transaction = androidx.activity.result.d.f(manager, manager);
            Bundle arguments = new Bundle();
            arguments.putLong("task.id", taskId);
            o_2 fragment = new ContactDisplayFragment();
            fragment.Z(arguments);
            transaction.d(R.id.fragment_root, fragment, "DisplayFragment");
            transaction.f();

            e.a_2 actionBar = this.v();
            Objects.requireNonNull(actionBar);
            actionBar.p(R.string.title_contact_display);

        } else if ("ContactSelectActivity.action.view.install".equals(action)) {
            long taskId = intent.getLongExtra("task.id", -1L);

            g0_2 manager = this.r();
            androidx.fragment.app.a_2 transaction = androidx.activity.result.d.f(manager, manager);
            Bundle arguments = new Bundle();
            arguments.putLong("task.id", taskId);
            o_2 fragment = new ContactInstallFragment();
            fragment.Z(arguments);
            transaction.d(R.id.fragment_root, fragment, "InstallFragment");
            transaction.f();

            e.a_2 actionBar = this.v();
            Objects.requireNonNull(actionBar);
            actionBar.p(R.string.title_contact_install);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, so no menu item reaches the superclass handler, and only
        // home has any effect.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }
}
