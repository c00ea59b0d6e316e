/*
 * Shows the customer-service screen: onCreate sets up the toolbar and the WeChat row, then
 * requests the question modules on the io thread and delivers them to showModules on the main
 * thread. showModules adds one QaModuleView per module to the modules layout, and a failed load
 * shows a toast instead. The request's Disposable is kept so onDestroy can drop it, and the
 * toolbar's home button finishes the page.
 */
package com.quavetia.app.transfer.page.uc.customer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.transfer.bo.customer.QAModule;
import com.quavetia.app.wykc.R;

import java.util.List;
import java.util.Objects;

import api.ApiClient;
import app.click.ClickDispatcher;
import app.ui.qa.QaModuleView;
import http.HttpResults;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Customer service: the common questions with their answers from the backend, one card per module,
 * and the jump to the WeChat customer service.
 */
public class CustomerActivity extends AppCompatActivity {
    /**
     * Held only so onDestroy can dispose it; it is assigned once in onCreate.
     */
    public Disposable loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.customer_wechat).setOnClickListener(new ClickDispatcher(this, 19));
        // The map casts the unwrapped result to a module list, so a failed unwrap, a network error
        // or a wrong type all end in the error toast, and no card is added.
        loadTask = ApiClient.Holder.INSTANCE.service.fetchQa()
                .map(result -> (List<QAModule>) HttpResults.unwrap(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showModules,
                        e -> Toast.makeText(this, R.string.customer_qa_load_fail, Toast.LENGTH_SHORT).show());
    }

    /** One card per module, under the header. */
    private void showModules(List<QAModule> modules) {
        LinearLayout modulesLayout = findViewById(R.id.customer_modules);
        // 12dp converted to pixels and rounded; at density 3.0 this is 36 px, at 1.5 it is 18 px.
        int margin = Math.round(12 * getResources().getDisplayMetrics().density);
        for (QAModule module : modules) {
            QaModuleView view = new QaModuleView(this);
            view.setup(module);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // No bottom margin, so the gap between two cards comes only from the next card's top
            // margin.
            params.setMargins(margin, margin, margin, 0);
            modulesLayout.addView(view, params);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late result from reaching showModules after the activity is gone.
        if (loadTask != null) {
            loadTask.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the page instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
