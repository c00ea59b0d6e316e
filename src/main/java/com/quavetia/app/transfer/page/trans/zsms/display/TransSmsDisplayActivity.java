/*
 * Lists the text messages stored in one transfer task and filters them by a search string.
 * onCreate loads the task named by the "task.id" extra into SmsListViewModel once. It sorts the
 * messages and keeps them in the view model's items list, which outlives a recreated activity.
 * Each edit of the search field goes through onTextChanged, which hands the adapter either that
 * list or a filtered copy. showResult swaps the content area for the saved-file screen.
 */
package com.quavetia.app.transfer.page.trans.zsms.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.wykc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.click.ClickDispatcher;
import app.transfer.error.TransException;
import app.transfer.smssave.SaveProgressObserver;
import app.transfer.smssave.SmsAdapter;
import app.transfer.smssave.SmsDateComparator;
import app.transfer.smssave.SmsFileSaveFragment;
import app.transfer.smssave.SmsListViewModel;
import dialog.LoadingDialog;
import dialog.MessageDialog;
import recycler.CallLogAdapter;
import recycler.DividerDecoration;
import storage.TransTaskDir;

/**
 * Shows the text messages received in one task and saves them into a CSV file.
 */
public class TransSmsDisplayActivity extends AppCompatActivity {

    public SmsListViewModel viewModel;

    public CallLogAdapter<SmsData> adapter;

    public Binding binding;

    /**
     * Shown while the CSV file is written.
     */
    public final LoadingDialog savingDialog = LoadingDialog.newInstance();

    /**
     * The screen for the messages of a task.
     */
    public static Intent createIntent(Context context, long taskId) {
        // The three factories below return this same intent, so each opens the screen in the same
        // way for a given task id.
        Intent intent = new Intent(context, TransSmsDisplayActivity.class);
        intent.putExtra("task.id", taskId);
        return intent;
    }

    public static Intent createDisplayIntent(Context context, long taskId) {
        return createIntent(context, taskId);
    }

    public static Intent displayResult(Context context, long taskId) {
        return createIntent(context, taskId);
    }

    public static Intent createInstallIntent(Context context, long taskId) {
        return createIntent(context, taskId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_sms_display);
        // Binding looks up its views while it is being constructed, so it has to be created after
        // setContentView for those lookups to find the inflated layout.
        binding = new Binding();
        setSupportActionBar(binding.toolbar);
        viewModel = new ViewModelProvider(this).get(SmsListViewModel.class);

        adapter = new CallLogAdapter<>(new SmsAdapter());
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.addItemDecoration(new DividerDecoration(0xFFDDDDDD, 30));
        binding.list.setAdapter(adapter);
        binding.saveButton.setOnClickListener(new ClickDispatcher(this, 16));
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, filters again from the full list in
                // the view model, so a result never depends on the previous search.
                TransSmsDisplayActivity.this.onTextChanged(s.toString());
            }
        });

        // The view model survives recreation, so a repository that is already set means the task
        // was loaded and its items are reused. The load below runs synchronously on the main
        // thread.
        if (viewModel.repository == null) {
            long taskId = getIntent().getLongExtra("task.id", -1L);
            try {
                TransTaskDir taskDir = TransTaskDir.load(taskId);
                viewModel.repository = taskDir;
                ArrayList<SmsData> items = new ArrayList<>(taskDir.store.getSms());
                // The store's list is copied before sorting, so the order SmsDateComparator(0)
                // imposes never changes the list that getSms returned.
                Collections.sort(items, new SmsDateComparator(0));
                viewModel.items.clear();
                viewModel.items.addAll(items);
                // The count starts at every message of the task, and the observer registered below
                // receives it once the activity is started.
                viewModel.selectedCount.setValue(items.size());
            } catch (TransException e) {
                // When the task cannot be loaded, dismissing the error dialog finishes the
                // activity.
                MessageDialog dialog = MessageDialog.newInstance(0L, "加载备份数据出错");
                dialog.dismissListener = d -> finish();
                dialog.show(getSupportFragmentManager(), "error");
            }
        }
        viewModel.selectedCount.observe(this, new SaveProgressObserver(this));
    }

    /**
     * Shows only the messages whose address or text holds the given words; empty words show all.
     */
    public void onTextChanged(String text) {
        // Empty or null text restores the full list, wrapped read-only so the adapter cannot
        // modify the view model's items through it.
        if (TextUtils.isEmpty(text)) {
            adapter.setItems(Collections.unmodifiableList(viewModel.items));
            return;
        }
        List<SmsData> shown = new ArrayList<>();
        for (SmsData sms : viewModel.items) {
            // This is a plain, case-sensitive substring match on the address or the body, and a
            // null field never matches. For example, "bank" keeps a body "your bank code" but not
            // "Bank notice".
            if ((sms.getAddress() != null && sms.getAddress().contains(text))
                    || (sms.getBody() != null && sms.getBody().contains(text))) {
                shown.add(sms);
            }
        }
        adapter.setItems(shown);
    }

    /**
     * Shows the saved CSV file, with the actions to open and share it.
     */
    public void showResult(String path) {
        Bundle args = new Bundle();
        args.putString("file.path", path);
        SmsFileSaveFragment fragment = new SmsFileSaveFragment();
        fragment.setArguments(args);
        // replace removes whatever fragment sms_content_root held, and the saved path goes along
        // as the "file.path" argument.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sms_content_root, fragment)
                .commit();
        binding.toolbar.setTitle(R.string.c_sms_saved_title);
    }

    /**
     * The views of activity_trans_sms_display.
     */
    public final class Binding {
        /**
         * Each field initialiser calls the activity's findViewById when Binding is constructed,
         * and an id missing from the layout leaves that field null.
         */
        public final MaterialToolbar toolbar = findViewById(R.id.sms_toolbar);
        public final EditText searchInput = findViewById(R.id.sms_search_input);
        public final RecyclerView list = findViewById(R.id.sms_list);
        public final AppCompatTextView saveButton = findViewById(R.id.save_button);
    }
}
