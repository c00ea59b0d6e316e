/*
 * Shows the SMS messages of one category in a RecyclerView, with select-all and cancel-all buttons
 * and a "selected / total" status line. The category is passed as its enum name in the fragment
 * arguments: newInstance writes it and onCreate reads it back. Selection state lives in an
 * SmsSelectVModel scoped to the host activity, so the category fragments of that activity share
 * one model. This fragment only forwards taps to the model and redraws when the model's load or
 * selection observers fire. The model and listeners are attached in onActivityCreated, which runs
 * after onViewCreated has found the views they use.
 */
package com.quavetia.app.transfer.page.sms.select.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.sms.SmsCategory;
import com.quavetia.app.transfer.page.sms.select.SmsDataView;
import com.quavetia.app.transfer.page.sms.select.SmsSelectVModel;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;
import com.quavetia.app.wykc.R;

import java.util.Locale;

public class FragmentSmsListBase extends Fragment {
    public SmsCategory category;
    public RecyclerView smsList;
    public TextView vTextStatus;
    public TextView vBtnAllSelect;
    public TextView vBtnAllCancel;

    public SmsSelectVModel viewModel;

    /**
     * One listener serves both buttons and branches on the clicked view id; a click from any other
     * id does nothing.
     */
    public final View.OnClickListener btnClickLsn = v -> {
        int id = v.getId();
        if (id == R.id.btn_all_cancel) {
            viewModel.cancelAll(category);
        } else if (id == R.id.btn_all_select) {
            viewModel.selectAll(category);
        }
    };

    /**
     * Row callbacks: a tap toggles the item in the shared model under this category and then
     * redraws only that row. When a row is bound, it asks the model whether it is selected.
     */
    public final SmsDataView.Factory itemFactory = new SmsDataView.Factory() {
        @Override
        public void selectReverse(SmsData data, int position) {
            viewModel.toggleSelected(category, data);
            adapter.notifyItemChanged(position);
        }

        @Override
        public boolean isSelected(SmsData data) {
            return viewModel.isSelected(data);
        }
    };
    /**
     * Field initializers run top to bottom, so itemFactory already exists when the adapter is
     * built. The factory reads adapter only later, when selectReverse runs.
     */
    public final SimpleAdapter<SmsData> adapter = new SimpleAdapter<>(itemFactory);

    /**
     * The enum is stored by name because a Bundle holds strings. onCreate turns it back with
     * valueOf, which throws if the name matches no SmsCategory constant.
     */
    public static FragmentSmsListBase newInstance(SmsCategory category) {
        FragmentSmsListBase fragment = new FragmentSmsListBase();
        Bundle bundle = new Bundle();
        bundle.putString("category", category.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = SmsCategory.valueOf(requireArguments().getString("category"));
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_sms_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smsList = view.findViewById(R.id.sms_list);
        vTextStatus = view.findViewById(R.id.select_status);
        vBtnAllSelect = view.findViewById(R.id.btn_all_select);
        vBtnAllCancel = view.findViewById(R.id.btn_all_cancel);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model is keyed to requireActivity(), so it outlives this fragment and is the same
        // instance its sibling fragments get.
        viewModel = new ViewModelProvider(requireActivity()).get(SmsSelectVModel.class);
        viewModel.observeDataLoad(this, m -> {
            // On each load the adapter gets this category's list before the status is recomputed,
            // because updateSelectStatus takes the total from the adapter's item count.
            adapter.setData(viewModel.getSmsDataList(category));
            updateSelectStatus();
        });
        viewModel.observeSelectChanged(this, m -> updateSelectStatus());
        vBtnAllSelect.setOnClickListener(btnClickLsn);
        vBtnAllCancel.setOnClickListener(btnClickLsn);
        smsList.setAdapter(adapter);
    }

    /**
     * The total comes from the adapter and the selected count from the model for this category.
     * For example, 3 selected out of 10 loaded shows "3 / 10". Every row is then redrawn, because
     * select-all or cancel-all can change the check state of any row.
     */
    public final void updateSelectStatus() {
        int all = adapter.getItemCount();
        int selected = viewModel.getSelectedCount(category);
        vTextStatus.setText(String.format(Locale.CHINA, "%d / %d", selected, all));
        adapter.notifyDataSetChanged();
    }
}
