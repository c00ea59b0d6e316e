/*
 * Holds the SMS lists and the shared selection for the SMS picker. The first observeDataLoad call
 * starts one background query whose map, keyed by SmsBox, lands in data. Later calls only add
 * observers until a failed query clears loading and allows a retry. Selection is a set of keys
 * from SmsSelectViewModel.keyOf, so each category list reads and changes the same set. Each change
 * posts the total selected count to selectChanged.
 */
package com.quavetia.app.transfer.page.sms.select;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.sms.SmsCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.sms.select.SmsSelectViewModel;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import model.SmsBox;
import transfer.loader.DataQueryTask;

/**
 * The phone's SMS sorted into categories, read once when the first list observes them, and one
 * selection shared by all category lists of the activity.
 */
public final class SmsSelectVModel extends AndroidViewModel {
    /**
     * Null until the first query finishes, and an empty map after a failed one.
     */
    public final MutableLiveData<Map<SmsBox, List<SmsData>>> data = new MutableLiveData<>();
    /**
     * Holds the total number of selected keys across all categories, not per category; it starts
     * at 0.
     */
    public final MutableLiveData<Integer> selectChanged = new MutableLiveData<>(0);
    public final HashSet<String> selected = new HashSet<>();
    /**
     * Non-null while a query is running or after one succeeded, so further observers do not start
     * another; it is disposed in onCleared.
     */
    public Disposable loading;

    public SmsSelectVModel(@NonNull Application application) {
        super(application);
    }

    @SuppressWarnings("unchecked")
    public final void observeDataLoad(LifecycleOwner owner, Observer<Object> observer) {
        // On error the subscription resets loading to null, so the next observer starts a new
        // query. It also posts an empty map so the lists stop waiting and show nothing.
        if (loading == null) {
            loading = Single.create(new DataQueryTask(getApplication().getContentResolver(), 2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(map -> data.setValue((Map<SmsBox, List<SmsData>>) map), error -> {
                        loading = null;
                        data.setValue(Collections.emptyMap());
                    });
        }
        data.observe(owner, observer);
    }

    public final void observeSelectChanged(LifecycleOwner owner, Observer<Object> observer) {
        selectChanged.observe(owner, observer);
    }

    public final List<SmsData> getSmsDataList(SmsCategory category) {
        Map<SmsBox, List<SmsData>> map = data.getValue();
        // Returns an empty list both before loading finishes and when the map has no list for the
        // category's box.
        List<SmsData> list = map != null ? map.get(category.box) : null;
        return list != null ? list : Collections.emptyList();
    }

    public final boolean isSelected(SmsData sms) {
        return selected.contains(SmsSelectViewModel.keyOf(sms));
    }

    /**
     * Counts only the messages of this category that are in the shared set. With keys {a, b, c}
     * selected and a category holding a and d, the count is 1.
     */
    public final int getSelectedCount(SmsCategory category) {
        int count = 0;
        for (SmsData sms : getSmsDataList(category)) {
            if (isSelected(sms)) count++;
        }
        return count;
    }

    public final void toggleSelected(SmsCategory category, SmsData sms) {
        String key = SmsSelectViewModel.keyOf(sms);
        // remove reports whether the key was present. If it was, the message is deselected; if
        // not, the key is added.
        if (!selected.remove(key)) {
            selected.add(key);
        }
        notifySelectChanged();
    }

    public final void selectAll(SmsCategory category) {
        // Adds every key of the category; keys of other categories already selected stay selected.
        for (SmsData sms : new ArrayList<>(getSmsDataList(category))) {
            selected.add(SmsSelectViewModel.keyOf(sms));
        }
        notifySelectChanged();
    }

    public final void cancelAll(SmsCategory category) {
        for (SmsData sms : getSmsDataList(category)) {
            selected.remove(SmsSelectViewModel.keyOf(sms));
        }
        notifySelectChanged();
    }

    public final void notifySelectChanged() {
        // Posts the size of the whole set, so a toggle that adds a fourth key posts 4 whatever the
        // category.
        selectChanged.setValue(selected.size());
    }

    @Override
    protected void onCleared() {
        if (loading != null) loading.dispose();
    }
}
