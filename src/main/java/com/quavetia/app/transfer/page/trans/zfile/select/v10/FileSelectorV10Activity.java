package com.quavetia.app.transfer.page.trans.zfile.select.v10;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;

import java.util.ArrayList;

import app.click2.ClickDispatcher;
import app.click3.CallbackDispatcher;
import app.fileselect.ActivityFileRowFactory;
import app.fileselect.FileSelectorAdapter;
import app.fileselect.FileSelectorViewModel;
import app.transfer.error.TransException;
import dialog.MessageDialog;
import fileselection.FileSelectionViewModel;
import log.Logger;
import recycler.DividerDecoration;
import storage.TransResourceDir;
import views.ViewFinder;

/**
 * Picks files for a transfer from Android 10 on, through the system document picker: it lists the
 * chosen files with a row to add one more. Started with the action
 * "TransFileSelect.action.select" and the "edit.time" of the transfer being edited; confirming
 * writes the choice into that transfer and finishes with RESULT_OK.
 */
public class FileSelectorV10Activity extends AppCompatActivity {

    public static final Logger logger = new Logger(FileSelectorV10Activity.class.getSimpleName());

    public FileSelectorViewModel viewModel;
    /**
     * The same view model as viewModel, seen as the file selection.
     */
    public FileSelectionViewModel selectionModel;
    public FileSelectorAdapter selectedAdapter;
    public Binding binding;

    /**
     * The document picker; the picked file is added to the selection.
     */
    public final ActivityResultLauncher<String> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicked);

    /**
     * The views of activity_file_selector_v10.
     */
    public static final class Binding {
        public final View root;
        public final View toolbar;
        public final View listView;
        public final View clearView;
        public final View confirmView;

        public Binding(View root) {
            this.root = root;
            int[] ids = {R.id.toolbar, R.id.selected_file_list, R.id.btn_select_all, R.id.btn_select_sure};
            View[] views = ViewFinder.requireChildViews(root, ids);
            toolbar = views[0];
            listView = views[1];
            clearView = views[2];
            confirmView = views[3];
        }

        public View getRoot() {
            return root;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new Binding(getLayoutInflater().inflate(R.layout.activity_file_selector_v10, null, false));
        setContentView(binding.getRoot());
        ((CommonToolbar) binding.toolbar).setupWith(this);
        viewModel = new ViewModelProvider(this).get(FileSelectorViewModel.class);
        selectionModel = viewModel;

        selectedAdapter = new FileSelectorAdapter(new ActivityFileRowFactory(this));
        RecyclerView list = (RecyclerView) binding.listView;
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerDecoration(0xffdddddd, 30));
        list.setAdapter(selectedAdapter);
        binding.clearView.setOnClickListener(new ClickDispatcher(this, 12));
        binding.confirmView.setOnClickListener(v -> confirm());

        // The earlier choice of this transfer starts selected.
        if (viewModel.loader == null) {
            try {
                viewModel.loader = TransResourceDir.open(getIntent().getLongExtra("edit.time", -1L));
                viewModel.selectedFiles.addAll(viewModel.loader.getFiles());
                viewModel.selectedCount.setValue(viewModel.selectedFiles.size());
            } catch (TransException e) {
                logger.warn("load selection fail: " + e.getMessage());
                MessageDialog dialog = MessageDialog.newInstance(0L, "加载备份数据出错");
                dialog.dismissListener = dialogInterface -> finish();
                dialog.show(getSupportFragmentManager(), "error");
                return;
            }
        }
        viewModel.selectedCount.observe(this, new CallbackDispatcher(this, 27));
    }

    /**
     * Adds the picked document, named and sized as its provider tells; a document already chosen
     * is not added twice.
     */
    public final void onPicked(Uri uri) {
        if (uri == null) return;
        for (FileData file : viewModel.selectedFiles) {
            if (uri.toString().equals(file.getUri())) return;
        }
        FileData file = new FileData();
        file.setUri(uri.toString());
        file.setPath(uri.toString());
        file.setName(uri.getLastPathSegment());
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) file.setName(cursor.getString(nameIndex));
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) file.setSize(cursor.getLong(sizeIndex));
            }
        }
        viewModel.selectedFiles.add(file);
        viewModel.selectedCount.setValue(viewModel.selectedFiles.size());
    }

    /**
     * Writes the chosen files, numbered in their order, into the transfer and finishes.
     */
    public final void confirm() {
        ArrayList<FileData> files = new ArrayList<>(viewModel.selectedFiles);
        for (int i = 0; i < files.size(); i++) {
            files.get(i).setIndex(i);
        }
        viewModel.loader.saveFiles(files);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
