/*
 * Builds the storage-cleanup screen. Three rows get fixed names and descriptions, each row with
 * its own click handler. startDetect starts the view model's work, and a CallbackHandler observes
 * its detected LiveData. showClearDialog, or either of its two aliases, asks the user before
 * running a clear action.
 */
package com.quavetia.app.transfer.page.uc.clear;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.wykc.R;

import java.util.Objects;

import app.click.ActionClickListener;
import app.click.ClickDispatcher;
import app.transfer.callback.CallbackHandler;
import confirm.ConfirmDialog;

/**
 * Shows how much room transfer data, the session cache and other caches take, and clears one of
 * them after the user confirms.
 */
public class ClearStorageActivity extends AppCompatActivity {
    public ClearStorageBinding binding;
    public ClearStorageViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ClearStorageBinding(getLayoutInflater().inflate(R.layout.activity_clear_storage, null, false));
        setContentView(binding.root);
        setSupportActionBar(binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        viewModel = new ViewModelProvider(this).get(ClearStorageViewModel.class);

        // The second view of each row holds the description text.
        setRow(binding.cacheItem.name, binding.cacheItem.path, "传输数据", "传输记录和收发的资源");
        setRow(binding.tempItem.name, binding.tempItem.path, "会话缓存", "传输会话中暂存的数据");
        setRow(binding.otherItem.name, binding.otherItem.path, "其他缓存", "应用运行时的缓存文件");
        binding.cacheItem.root.setOnClickListener(new ClickDispatcher(this, 18));
        binding.tempItem.root.setOnClickListener(new ActionClickListener(this, 19));
        binding.otherItem.root.setOnClickListener(new app.click2.ClickDispatcher(this, 15));

        // every measure refreshes the three sizes
        viewModel.detected.observe(this, new CallbackHandler(this, 27));
        // This is called on every creation, including after recreation, although the view model
        // itself is kept.
        viewModel.startDetect();
    }

    /**
     * Both views must be TextViews, or the cast throws ClassCastException.
     */
    private static void setRow(Object name, Object desc, String nameText, String descText) {
        ((TextView) name).setText(nameText);
        ((TextView) desc).setText(descText);
    }

    /**
     * Asks "title" and runs clear when the user confirms.
     */
    public final void showClearDialog(Runnable clear, String title) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(new ConfirmDialog.Args(title, null));
        dialog.confirmListener = (d, which) -> {
            // Only the positive button runs clear; any other button does nothing.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                clear.run();
            }
        };
        dialog.show(getSupportFragmentManager(), "ClearConfirm");
    }

    /**
     * This method and the one below only forward to showClearDialog.
     */
    public final void showClearConfirm(Runnable clear, String title) {
        showClearDialog(clear, title);
    }

    public final void showConfirm(Runnable clear, String title) {
        showClearDialog(clear, title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
