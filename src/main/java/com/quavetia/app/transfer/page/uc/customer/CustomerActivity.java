package com.quavetia.app.transfer.page.uc.customer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.bo.customer.QAModule;
import com.quavetia.app.wykc.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import app.click.ClickDispatcher;
import app.ui.qa.QaModuleView;

/**
 * Customer service: the common questions with their answers, one card per module (from
 * res/raw/customer_qa), and the jump to the WeChat customer service.
 */
public class CustomerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        LinearLayout modulesLayout = findViewById(R.id.customer_modules);
        int margin = Math.round(12 * getResources().getDisplayMetrics().density);
        for (QAModule module : loadModules()) {
            QaModuleView view = new QaModuleView(this);
            view.setup(module);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, 0);
            modulesLayout.addView(view, params);
        }

        findViewById(R.id.customer_wechat).setOnClickListener(new ClickDispatcher(this, 19));
    }

    private List<QAModule> loadModules() {
        try (Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.customer_qa),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<QAModule>>() {
            }.getType());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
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
