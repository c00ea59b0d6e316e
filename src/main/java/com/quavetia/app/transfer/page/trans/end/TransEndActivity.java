/*
 * Hosts the receiving-side page that the launching intent asks for in one fragment slot, and keeps
 * the toolbar title in step with it. onCreate builds the binding and toolbar, then calls
 * handleIntent only on a fresh start; onNewIntent stores the new intent and picks the page again.
 * A back press goes first to the newest page if it implements BackPressHandler, and the toolbar's
 * home button takes the same path. The default view-model factory answers requests for
 * TaskViewModel and for ExtractModel with one lazily created TaskViewModel held by the activity.
 */
package com.quavetia.app.transfer.page.trans.end;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;

import app.transfer.end.TransEndListFragment;
import app.transfer.task2.TransTaskEndFragment;
import extract.ExtractModel;
import log.Logger;
import navigation.BackPressHandler;
import transfer.task.TaskViewModel;
import views.ViewFinder;

/**
 * The receiving side. "TransEndActivity.start" lists the sending phones found nearby;
 * "TransEndActivity.load.task" with "task.id" shows that received task's end page.
 */
public class TransEndActivity extends AppCompatActivity {
    public static final String TAG = "TransEndActivity";
    public static final Logger logger = new Logger(TAG);

    public Binding binding;

    /**
     * The activity's one connection model, handed out for TaskViewModel and ExtractModel alike.
     */
    private TaskViewModel connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is built from the inflated tree before setContentView, so the toolbar can be
        // set up right after.
        View root = getLayoutInflater().inflate(R.layout.activity_trans_end, null, false);
        binding = new Binding(root, ViewFinder.findChildViewById(root, R.id.toolbar));
        setContentView(root);
        ((CommonToolbar) binding.toolbar).setupWith(this);
        // After recreation the fragment manager restores the page with its arguments, and
        // replacing it here would discard that restored page.
        if (savedInstanceState == null) {
            handleIntent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads getIntent, so without this the page of the old intent would be built
        // again.
        setIntent(intent);
        handleIntent();
    }

    /**
     * Shows the page the current intent asks for.
     */
    public final void handleIntent() {
        Intent intent = getIntent();
        String action = intent == null ? null : intent.getAction();
        Fragment page;
        String title;
        if ("TransEndActivity.load.task".equals(action)) {
            // A missing extra yields -1, which is passed on to the page unchanged.
            long taskId = intent.getLongExtra("task.id", -1L);
            logger.info("load task " + taskId);
            Bundle args = new Bundle();
            args.putLong("task.id", taskId);
            page = new TransTaskEndFragment();
            page.setArguments(args);
            title = getString(R.string.title_trans_task);
        } else {
            page = new TransEndListFragment();
            title = getString(R.string.title_trans_receive);
        }
        // replace removes whatever page is already in frame_root, so repeated intents still leave
        // exactly one page under the shared tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_root, page, "TransEndPage")
                .commit();
        ((CommonToolbar) binding.toolbar).setTitle(title);
    }

    /**
     * The page on top (the last one added) handles back first when it can.
     */
    @Override
    public void onBackPressed() {
        java.util.List<Fragment> pages = getSupportFragmentManager().getFragments();
        // An empty list leaves top null, which falls through to the default back handling.
        Fragment top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        // The page consumes back by returning true; false lets the activity pop or finish as
        // usual.
        if (top instanceof BackPressHandler && ((BackPressHandler) top).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressed rather than finish, so the page on top can intercept
            // it the same way.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        final ViewModelProvider.Factory parent = super.getDefaultViewModelProviderFactory();
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // Both classes get the same instance, so pages asking for either one share its
                // state; the cast for ExtractModel works only because TaskViewModel is assignable
                // to it.
                if (modelClass == TaskViewModel.class || modelClass == ExtractModel.class) {
                    // Created on the first request and kept in the field for the activity's
                    // lifetime.
                    if (connection == null) {
                        connection = new TaskViewModel();
                    }
                    return modelClass.cast(connection);
                }
                // Every other model class is built by the default factory.
                return parent.create(modelClass);
            }
        };
    }

    public static final class Binding {
        public final View root;
        public final View toolbar;

        public Binding(View root, View toolbar) {
            this.root = root;
            this.toolbar = toolbar;
        }
    }
}
