package com.quavetia.app.transfer.page.trans.zmedia.install;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;

import app.media.display.MediaDisplayViewModel;
import app.transfer.callback.CallbackHandler;
import app.transfer.error.TransException;
import io.reactivex.schedulers.Schedulers;
import log.Logger;

/**
 * Shows the images and videos that a transfer task received: a grid, and a pager over the same
 * items once a cell is tapped. The task comes as the "task.id" extra.
 */
public class MediaInstallActivity extends AppCompatActivity {
    public static final Logger logger = new Logger(MediaInstallActivity.class.getSimpleName());

    public Binding binding;
    public MediaDisplayViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_media_install, null, false);
        binding = new Binding(root, root.findViewById(R.id.toolbar));
        setContentView(root);
        ((CommonToolbar) binding.toolbar).setupWith(this);
        ((CommonToolbar) binding.toolbar).setTitle(titleRes());

        viewModel = new ViewModelProvider(this).get(MediaDisplayViewModel.class);
        // loading is true while the preview shows; the handler swaps grid and preview.
        viewModel.loading.observe(this, new CallbackHandler(this, previewKind()));

        // The view model outlives a recreated activity, so the items are read only once.
        if (viewModel.repository == null) {
            final long taskId = getIntent().getLongExtra("task.id", -1L);
            final MediaDisplayViewModel vm = viewModel;
            Schedulers.io().scheduleDirect(() -> {
                try {
                    vm.loadItems(taskId);
                } catch (TransException e) {
                    logger.warn("load media of task %d failed: %s", taskId, e.getMessage());
                    runOnUiThread(() -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
                }
            });
        }
    }

    /** The toolbar's title. */
    protected int titleRes() {
        return R.string.title_media_install;
    }

    /** The CallbackHandler kind that swaps this screen's grid and preview fragments. */
    protected int previewKind() {
        return 26;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the preview and returns to the grid.
        if (Boolean.TRUE.equals(viewModel.loading.getValue())) {
            viewModel.loading.setValue(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Views of activity_media_install: a toolbar over the frag_root container.
     */
    public static final class Binding {
        public final View root;
        public final View toolbar;

        public Binding(View root, View toolbar) {
            this.root = root;
            this.toolbar = toolbar;
        }
    }
}
