/*
 * Hosts the contact select, display and install screens, chosen by the launching Intent's action.
 * Every action requests both the read and write contact permissions in onCreate. The matching
 * fragment is added only in onPermissionGranted, with edit.time or task.id handed over as a
 * fragment argument. A refusal posts backRunnable to the UI thread. loadContacts builds a Single
 * that queries through the ContentResolver on the IO scheduler and delivers on the main thread,
 * with the settings dialog handed to its finally step.
 */
package com.quavetia.app.transfer.page.trans.zcontact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.f1;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Single;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ContactTransActivity extends PermissionActivity
{
    /**
     * Created at construction, so loadContacts can hand it to the finally step whenever it is
     * called.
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
        // Both items are added whatever the action, so display and install ask for the same pair
        // as select.
        permissionItems.add(new PermissionItem(Manifest.permission.READ_CONTACTS, "联系人备份功能，需要读联系人权限"));
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_CONTACTS, "联系人备份功能，需要编辑联系人权限"));
        this.requestPermissions(permissionItems);
    }

    @Override
    public final void onPermissionDenied()
    {
        // backRunnable is a field initializer and is set during construction, so it is non-null
        // here even though it is declared further down.
        runOnUiThread(backRunnable);
    }

    public final f1 backRunnable = new f1(this,4);

    /**
     * Nothing runs until subscribed. The query then runs on an IO thread, and the
     * CallbackDispatcher fires at subscription. The DialogRefresher built on settings runs after
     * success, error or disposal.
     */
    public final Single loadContacts()
    {
        ContentResolver resolver = this.getContentResolver();
        Single source = Single.create(new DataQueryTask(resolver, 1))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Single withDispatcher = source.doOnSubscribe(new CallbackDispatcher(this, 19));
        return withDispatcher.doFinally(new DialogRefresher(this.settings, 2));
    }

    @Override
    public final void onPermissionGranted()
    {
        Intent intent = this.getIntent();
        String action = intent.getAction();

        // Launching intents must carry exactly these ContactSelectActivity-prefixed strings. Any
        // other action adds no fragment and sets no title.
        if ("ContactSelectActivity.action.select".equals(action)) {
            long editTime = intent.getLongExtra("edit.time", -1L);
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putLong("edit.time", editTime);
            Fragment fragment = new ContactListFragment();
            fragment.setArguments(arguments);
            // The tag check keeps a fragment restored after recreation from being added twice; the
            // new instance is then discarded.
            if (manager.findFragmentByTag("SelectFragment") == null) {
                transaction.add(R.id.fragment_root, fragment, "SelectFragment");
            }
            transaction.commit();

            ActionBar actionBar = this.getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(R.string.title_contact_select);
            ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);

        } else if ("ContactSelectActivity.action.view.display".equals(action)) {
            // A missing task.id becomes -1, which is passed unchanged to the display fragment.
            long taskId = intent.getLongExtra("task.id", -1L);

            /* 显示列表 */
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putLong("task.id", taskId);
            Fragment fragment = new ContactDisplayFragment();
            fragment.setArguments(arguments);
            if (manager.findFragmentByTag("DisplayFragment") == null) {
                transaction.add(R.id.fragment_root, fragment, "DisplayFragment");
            }
            transaction.commit();

            ActionBar actionBar = this.getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(R.string.title_contact_display);

        } else if ("ContactSelectActivity.action.view.install".equals(action)) {
            // The install fragment gets the task id the same way, and works out everything else
            // itself from that argument.
            long taskId = intent.getLongExtra("task.id", -1L);

            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putLong("task.id", taskId);
            Fragment fragment = new ContactInstallFragment();
            fragment.setArguments(arguments);
            if (manager.findFragmentByTag("InstallFragment") == null) {
                transaction.add(R.id.fragment_root, fragment, "InstallFragment");
            }
            transaction.commit();

            ActionBar actionBar = this.getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(R.string.title_contact_install);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Home finishes the activity directly instead of going through back handling.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }
}
