/*
 * Shows whether a newer version is offered and lets the user download and install it. onCreate
 * reads the stored update data from UpdateViewModel and fills the version and notes. It then
 * observes stateData and passes the same data, which may be null, to checkState. The buttons get
 * their click handlers last, and onDestroy disposes any download still held in updateTask.
 */
package com.quavetia.app.transfer.page.update;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.app.UpdateData;

import java.util.Objects;

import app.callbacks.UiCallback;
import app.click.ActionClickListener;
import app.click.ClickDispatcher;
import io.reactivex.disposables.Disposable;
import log.Logger;
import update.UpdateViewModel;

/**
 * Update screen: the version the start stored as the newest, its download with progress, then
 * the system installer for the downloaded package.
 */
public class UpdateActivity extends AppCompatActivity {
    public final Logger logger = new Logger(UpdateActivity.class.getSimpleName());
    /**
     * log is the same Logger object as logger, not a second one.
     */
    public final Logger log = logger;
    public ActivityUpdateBinding binding;
    public UpdateViewModel viewModel;
    /** The running download, disposed when the screen goes. */
    public Disposable updateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent and not attached; setContentView then attaches the
        // root.
        binding = new ActivityUpdateBinding(getLayoutInflater().inflate(R.layout.activity_update, null, false));
        setContentView(binding.root);
        setSupportActionBar(binding.toolbar);
        // The toolbar was just set as the action bar, so this null check passes; the up arrow it
        // enables is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = new ViewModelProvider(this).get(UpdateViewModel.class);
        UpdateData data = viewModel.updateData.getValue();
        // Missing data or an update flag of 0 shows the no-upgrade text and hides the notes; any
        // other flag shows the version name and its notes.
        if (data == null || data.getUpdateFlag() == 0) {
            binding.versionText.setText(R.string.upgrade_none);
            binding.descText.setVisibility(View.GONE);
        } else {
            binding.versionText.setText(getString(R.string.upgrade_prefix, data.getVersionName()));
            binding.descText.setText(data.getDesc());
        }
        // With a maximum of 100 the bar takes percents: a value of 40 fills it to 40%.
        binding.progressBar.setMax(100);

        viewModel.stateData.observe(this, new UiCallback(this, 4));
        viewModel.checkState(data);

        binding.download.setOnClickListener(new ClickDispatcher(this, 25));
        binding.install.setOnClickListener(new ActionClickListener(this, 23));
    }

    @Override
    protected void onDestroy() {
        if (updateTask != null) {
            updateTask.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this screen and does not navigate to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
