/*
 * Lets the user choose which phone messages go into a transfer. onCreate first seeds the shared
 * selection map from the transfer's stored SMS, then asks for READ_SMS. Once that is granted, a
 * DataQueryTask reads the messages off the main thread, grouped by box, and onLoaded publishes the
 * list for the all box. The smsList and selectedSize observers redraw the list and the status, and
 * the filter popup calls onCategory to switch the shown category. Both view models survive
 * recreation, so data they already hold is not read again.
 */
package com.quavetia.app.transfer.page.trans.zsms.select;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.sms.SmsCategory;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.permission.PermissionActivity;
import app.sms.select.SmsItemCallback;
import app.sms.select.SmsSelectViewModel;
import app.transfer.error.TransException;
import callback.DismissActionListener;
import dialog.MessageDialog;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import model.SmsBox;
import recycler.CallLogAdapter;
import recycler.DividerDecoration;
import smsselect.SmsSelectionModel;
import storage.TransResourceDir;
import transfer.loader.DataQueryTask;

/**
 * Picks the SMS of a transfer: started with the action "TransSmsActivity.action.select" and the
 * "edit.time" of the transfer being edited. It lists the phone's messages of one category at a
 * time (the filter button switches it), marks the ones already in the transfer, and on confirm
 * writes the selection into the transfer and finishes with RESULT_OK.
 */
public class SmsSelectActivity extends PermissionActivity implements SmsFilterPopup.OnCategoryListener {

    public SmsSelectViewModel viewModel;
    public SmsSelectionModel selectionModel;
    public CallLogAdapter<SmsData> adapter;
    public SmsFilterPopup filterPopup;
    public CommonToolbar toolbar;
    public TextView filterView;
    public TextView statusView;
    public TextView selectAllView;
    public TextView confirmView;
    /**
     * This is the running SMS query. onDestroy disposes it, so its result or error is not
     * delivered to a destroyed screen.
     */
    public Disposable loading;
    /**
     * Run after the load error dialog is dismissed.
     */
    public final Runnable dismissAction = this::finish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_select);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setupWith(this);
        toolbar.setTitle(R.string.title_sms_select);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_close_24);
        filterView = findViewById(R.id.sms_filter);
        statusView = findViewById(R.id.select_status);
        selectAllView = findViewById(R.id.btn_all_select);
        confirmView = findViewById(R.id.btn_select_sure);

        ViewModelProvider provider = new ViewModelProvider(this);
        viewModel = provider.get(SmsSelectViewModel.class);
        selectionModel = provider.get(SmsSelectionModel.class);
        // Both view models then hold the same map, so a selection made through one is seen by the
        // other.
        viewModel.selectedMap = selectionModel.selectedSms;

        adapter = new CallLogAdapter<>(new SmsItemCallback(this));
        RecyclerView list = findViewById(R.id.sms_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerDecoration(0xffdddddd, 30));
        list.setAdapter(adapter);

        filterPopup = new SmsFilterPopup(this, filterView, this);
        filterView.setText(viewModel.category.title);
        filterView.setOnClickListener(new app.click.ClickDispatcher(this, 17));
        selectAllView.setOnClickListener(new app.click.ActionClickListener(this, 16));
        confirmView.setOnClickListener(new app.click2.ClickDispatcher(this, 13));

        viewModel.smsList.observe(this, sms -> showList());
        viewModel.selectedSize.observe(this, size -> updateStatus());

        // The messages already in the transfer start selected.
        if (selectionModel.repository == null) {
            try {
                selectionModel.repository = TransResourceDir.open(getIntent().getLongExtra("edit.time", -1L));
                // Each stored message is keyed by keyOf, so two messages with the same key
                // collapse to one entry. The selectedSize set after the loop is the size of that
                // map.
                for (SmsData sms : selectionModel.repository.getSms()) {
                    selectionModel.selectedSms.put(SmsSelectViewModel.keyOf(sms), sms);
                }
                viewModel.selectedSize.setValue(selectionModel.selectedSms.size());
            } catch (TransException e) {
                logger.warn("load sms selection fail: " + e.getMessage());
                MessageDialog dialog = MessageDialog.newInstance(0L, "加载备份数据出错");
                dialog.dismissListener = new DismissActionListener(this, 5);
                dialog.show(getSupportFragmentManager(), "error");
                // Returning here skips the permission request, so no messages are read while the
                // error dialog is shown.
                return;
            }
        }
        // A null list means no load has finished yet. After a recreation with the list already
        // loaded, the permission is not requested again.
        if (viewModel.smsList.getValue() == null) {
            ArrayList<PermissionItem> permissions = new ArrayList<>();
            permissions.add(new PermissionItem(Manifest.permission.READ_SMS, "短信备份功能，需要读短信权限"));
            requestPermissions(permissions);
        }
    }

    @Override
    public void onPermissionGranted() {
        // The query runs on the io scheduler and delivers to the main thread, because onLoaded and
        // the error dialog touch views and fragments.
        loading = Single.create(new DataQueryTask(getContentResolver(), 2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, e -> {
                    logger.warn("read sms fail: " + e);
                    MessageDialog dialog = MessageDialog.newInstance(0L, "读取短信出错");
                    dialog.dismissListener = new DismissActionListener(this, 5);
                    dialog.show(getSupportFragmentManager(), "error");
                });
    }

    @Override
    public void onPermissionDenied() {
        // Without READ_SMS the screen finishes. runOnUiThread runs the action at once on the main
        // thread and otherwise posts it there.
        runOnUiThread(dismissAction);
    }

    @SuppressWarnings("unchecked")
    public final void onLoaded(Object result) {
        // The result is cast to a map from each SmsBox to its messages. The whole map is kept in
        // the view model, but only the all box is published.
        Map<SmsBox, List<SmsData>> boxes = (Map<SmsBox, List<SmsData>>) result;
        viewModel.boxes = boxes;
        viewModel.smsList.setValue(boxes.get(SmsBox.all));
    }

    @Override
    public void onCategory(SmsCategory category) {
        // Switching category leaves the selection map alone; only the shown list and the status
        // are redrawn.
        viewModel.category = category;
        filterView.setText(category.title);
        showList();
    }

    /**
     * Shows the messages of the chosen category and recounts the selected ones among them.
     */
    public final void showList() {
        // updateStatus reads viewModel.selectedCount and the adapter's item count, so it runs
        // after countSelected and setItems.
        List<SmsData> shown = viewModel.filterList(viewModel.smsList.getValue());
        viewModel.countSelected(shown);
        adapter.setItems(shown);
        updateStatus();
    }

    /**
     * "selected / total" of the shown category, and the size of the whole selection on the
     * confirm button.
     */
    public final void updateStatus() {
        statusView.setText(String.format(Locale.CHINA, "%d / %d", viewModel.selectedCount, adapter.getItemCount()));
        Integer size = viewModel.selectedSize.getValue();
        // selectedSize is null before any value is set, and the button then shows 0.
        confirmView.setText(getString(R.string.sms_select_confirm, size != null ? size : 0));
    }

    @Override
    public void onDestroy() {
        if (loading != null && !loading.isDisposed()) {
            loading.dispose();
        }
        super.onDestroy();
    }
}
