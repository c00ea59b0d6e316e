/*
 * Lets the user clear stored message extras and cached APK files and shows how much space each
 * takes. onCreate builds ClearStorageVModel and sets up the rows and size observers. It then
 * resolves both directories from DtDiskStoreDirs and asks the model to measure them. The model
 * pushes sizes back through observers that write into each row's size text. Tapping a row opens a
 * yes/no dialog, and only the positive button asks the model to clear that row's directory.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.transfer.busyness.store.DtDiskStoreDirs;
import com.quavetia.app.transfer.ui.YesOrNoDialog;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;
import com.quavetia.app.transfer.utils.TextFormat;
import com.quavetia.app.wykc.R;

import java.io.File;

public class ClearStorageActivity extends AppCompatActivity {
    @BindView(R.id.clear_opt_1)
    public View vOpt1;
    @BindView(R.id.clear_opt_2)
    public View vOpt2;
    @BindView(R.id.clear_opt_3)
    public View vOpt3;

    public ClearStorageVModel clearStorageVModel;

    /**
     * Filled once in onCreate. Read by startDetect and later by the clear dialogs' callbacks.
     */
    public File sessionExtra;
    public File apkCacheStorage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_storage);

        this.clearStorageVModel = new ViewModelProvider(
                this,
                new ModelFactoryProtect()
        ).get(ClearStorageVModel.class);

        initView();
        bindModel();

        this.sessionExtra = DtDiskStoreDirs.getMessageExtraDir(this);
        this.apkCacheStorage = DtDiskStoreDirs.getApkCacheDir(this);
        // Detection starts once both directories are known. Its results reach the screen through
        // the size observers registered in bindModel.
        this.clearStorageVModel.startDetect(sessionExtra, apkCacheStorage);
    }

    public final void initView() {
        ButterKnife.bind(this);

        // Each option row holds the same child ids, so setOptLine and the size observers search
        // inside the given row view.
        setOptLine(vOpt1, "会话内容", "会话中收到和发出的消息");
        vOpt1.setOnClickListener(v -> clearSessionMessage());

        setOptLine(vOpt2, "安装包", "收到的安装包");
        vOpt2.setOnClickListener(v -> clearCachedApk());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(1);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void bindModel() {
        // vOpt2 shows the APK cache size and vOpt1 the session size. Each byte count is passed
        // through TextFormat.formatByteSize first.
        clearStorageVModel.observeApkSize(this, size -> {
            TextView vText = vOpt2.findViewById(R.id.clear_content_size);
            vText.setText(TextFormat.formatByteSize(size));
        });
        clearStorageVModel.observeSessionSize(this, size -> {
            TextView vText = vOpt1.findViewById(R.id.clear_content_size);
            vText.setText(TextFormat.formatByteSize(size));
        });
    }

    public final void clearSessionMessage() {
        YesOrNoDialog.DialogInfo info = new YesOrNoDialog.DialogInfo(
                "是否删除会话信息？",
                "确定后，所有对话信息将被清空",
                "确定",
                "取消"
        );
        // Any button closes the dialog, but only BUTTON_POSITIVE clears the session directory.
        // Both clear dialogs use the tag "dialog".
        YesOrNoDialog.create(info).setOnClick((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                clearStorageVModel.clearSessionData(sessionExtra);
            }
            dialog.dismiss();
        }).show(getSupportFragmentManager(), "dialog");
    }

    public final void clearCachedApk() {
        YesOrNoDialog.DialogInfo info = new YesOrNoDialog.DialogInfo(
                "是否删除已下载的应用安装包？",
                "确定后，所有缓存的应用安装包将被删除",
                "确定",
                "取消"
        );
        // The same pattern as the session dialog, except the positive button clears the APK cache
        // directory.
        YesOrNoDialog.create(info).setOnClick((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                clearStorageVModel.clearApkCache(apkCacheStorage);
            }
            dialog.dismiss();
        }).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the name and description children inside the given row, so one method fills any row
     * that uses these ids.
     */
    public final void setOptLine(View target, String name, String desc) {
        TextView vName = target.findViewById(R.id.clear_content_name);
        TextView vDesc = target.findViewById(R.id.clear_content_desc);
        vName.setText(name);
        vDesc.setText(desc);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ClearStorageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
