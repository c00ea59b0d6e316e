/*
 * Runs the About screen. It fills the version from the package manager and wires every row to one
 * onClick, which tells the rows apart by view identity. It feeds the stored update record into
 * updateData, which a CallbackHandler observes. The upgrade row opens the update screen only when
 * that record has a non-zero upgrade type. The contract rows open their URLs in a web view, and
 * the e-mail row copies the address.
 */
package com.quavetia.app.transfer.page.uc.about;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.app.UpdateData;
import com.quavetia.lib.app.page.webview.WebViewActivity;

import java.util.Objects;

import app.transfer.callback.CallbackHandler;
import config.ConfigStore;
import model.ContractType;

/**
 * About screen: the installed version, whether a newer one is published (tap to update), the user
 * agreement and privacy policy, the customer service and the contact e-mail (tap to copy).
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    public AboutBinding binding;
    public final MutableLiveData<UpdateData> updateData = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new AboutBinding(getLayoutInflater().inflate(R.layout.activity_about, null, false));
        setContentView(binding.root);
        setSupportActionBar(binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // If the package is not found, the version text stays empty instead of the screen failing.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        binding.versionText.setText(versionName);

        // hidden until the stored update record is known
        binding.upgradeCard.setVisibility(View.GONE);
        binding.upgradeCard.setOnClickListener(this);
        binding.userAgreement.setOnClickListener(this);
        binding.privacy.setOnClickListener(this);
        binding.customerService.setOnClickListener(this);
        binding.contactEmail.setOnClickListener(this);

        updateData.observe(this, new CallbackHandler(this, 28));
        // The value is set after observe. LiveData hands it to the observer once the activity is
        // started, so the handler receives the stored record on first display.
        updateData.setValue(ConfigStore.Holder.INSTANCE.getUpdateData());
    }

    @Override
    public void onClick(View v) {
        if (v == binding.upgradeCard) {
            UpdateData data = updateData.getValue();
            // nothing to do until a newer version is published
            if (data == null || data.getUpgradeType() == 0) return;
            // The screen is started by class name, so it must be declared in this app's manifest,
            // or startActivity throws ActivityNotFoundException.
            open("com.quavetia.app.transfer.page.update.UpdateActivity");
        } else if (v == binding.userAgreement) {
            openContract(getString(R.string.tip_user_agreement), ConfigStore.Holder.INSTANCE.getContract(ContractType.ComUser));
        } else if (v == binding.privacy) {
            openContract(getString(R.string.tip_privacy), ConfigStore.Holder.INSTANCE.getContract(ContractType.Privacy));
        } else if (v == binding.customerService) {
            open("com.quavetia.app.transfer.page.uc.customer.CustomerActivity");
        } else if (v == binding.contactEmail) {
            String email = getString(R.string.contact_email);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The address serves as both the clip label and the text, and the toast shows the
            // address above the copy tip.
            clipboard.setPrimaryClip(ClipData.newPlainText(email, email));
            Toast.makeText(this, String.format("%s\n%s", email, getString(R.string.tip_copy_to_clipboard)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void openContract(String title, ProductContract contract) {
        // A missing contract or a missing URL makes the tap do nothing.
        if (contract == null || contract.getUrl() == null) return;
        WebViewActivity.start(this, title, contract.getUrl());
    }

    private void open(String className) {
        Intent intent = new Intent();
        intent.setClassName(this, className);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
