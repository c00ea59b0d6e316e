package com.quavetia.app.transfer.page.lan.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;

import account.AccountRepository;
import app.transfer.edit.TransferEditActivity;
import log.Logger;
import navigation.BackPressHandler;
import upload.LanTransStartFragment;

/**
 * Uploads phone data to a PC share. "LanUploadActivity.start.new" (extras "device", the PC name,
 * and "path", the share folder) first lets the user pick the data; the task made from it, or a
 * task opened by createIntent, is then shown and run by LanTransStartFragment.
 */
public class LanUploadActivity extends AppCompatActivity {
    public static final int POSITION = 0;
    public static final String ACTION_NEW = "LanUploadActivity.start.new";
    public static final String ACTION_TASK = "LanUploadActivity.load.task";

    public final Logger logger = new Logger(LanUploadActivity.class.getSimpleName());

    public static Intent createIntent(Context context, long taskId, boolean autoStart) {
        Intent intent = new Intent(context, LanUploadActivity.class);
        intent.setAction(ACTION_TASK);
        intent.putExtra("task.id", taskId);
        intent.putExtra("task.auto", autoStart);
        return intent;
    }

    public static Intent newIntent(Context context, long taskId, boolean autoStart) {
        return createIntent(context, taskId, autoStart);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_upload);
        setTitle(R.string.lan_upload_title);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        if (ACTION_NEW.equals(intent.getAction())) {
            Bundle args = new Bundle();
            args.putString("device", intent.getStringExtra("device"));
            args.putString("path", intent.getStringExtra("path"));
            Fragment editor = new TransferEditActivity();
            editor.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.lan_upload_root, editor, "edit")
                    .commit();
        } else {
            startTask();
        }
    }

    /**
     * Shows the task named by the current intent; createIntent's flag says whether it starts at
     * once.
     */
    public final void startTask() {
        Intent intent = getIntent();
        Bundle args = new Bundle();
        args.putLong("task.id", intent.getLongExtra("task.id", -1));
        args.putBoolean("task.auto", intent.getBooleanExtra("task.auto", false));
        Fragment page = new LanTransStartFragment();
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lan_upload_root, page, "task")
                .commit();
    }

    /**
     * The logged-in user, or null.
     */
    public final User getLoginUser() {
        return AccountRepository.Holder.INSTANCE.user;
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.lan_upload_root);
        if (current instanceof BackPressHandler && ((BackPressHandler) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
