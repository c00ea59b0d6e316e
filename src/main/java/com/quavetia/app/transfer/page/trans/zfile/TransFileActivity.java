/*
 * Shows one transfer task's files in a single fragment, choosing both the fragment and the title
 * once from the launching action: ACTION_INSTALL picks BackupFileFragment, any other action
 * FileSelectFragment. The task id goes to the fragment as its argument, and the toolbar's home
 * button finishes the activity.
 */
package com.quavetia.app.transfer.page.trans.zfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;

import app.backup.BackupFileFragment;
import app.transfer.select.FileSelectFragment;

/**
 * The files of a transfer task ("task.id"): with "TransFileActivity.action.view.display" the
 * files it sends, with "TransFileActivity.action.view.install" the files it received and where
 * they were saved. A tap on a row opens the file.
 */
public class TransFileActivity extends AppCompatActivity {
    public static final String ACTION_DISPLAY = "TransFileActivity.action.view.display";
    public static final String ACTION_INSTALL = "TransFileActivity.action.view.install";

    public CommonToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_file);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setupWith(this);

        Intent intent = getIntent();
        // Any action other than ACTION_INSTALL, including a null one, gives the display view.
        boolean install = ACTION_INSTALL.equals(intent.getAction());
        toolbar.setTitle(install ? R.string.title_file_install : R.string.title_file_display);
        // After recreation the fragment manager restores the fragment, and adding it again would
        // stack a second copy in frag_root.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // A missing extra passes -1 to the fragment.
            arguments.putLong("task.id", intent.getLongExtra("task.id", -1L));
            Fragment fragment = install ? new BackupFileFragment() : new FileSelectFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_root, fragment, install ? "InstallFragment" : "DisplayFragment")
                    .commit();
        }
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
