/*
 * Shows the app version, an update tip driven by publish info from AboutActivityVModel, links to
 * the user agreement and privacy pages, and two contact entries. onCreate sets the layout before
 * initView binds the views with ButterKnife. initView runs before bindModel because the
 * publish-info observer writes into those bound views. Every click goes through onViewClick, which
 * branches on the view id. The update card starts hidden and appears only once the model delivers
 * non-null info.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavetia.app.base.bo.AppPublishInfo;
import com.quavetia.app.base.page.webview.WebViewActivity;
import com.quavetia.app.base.third.ThirdAbility;
import com.quavetia.app.base.ui.SimpleTipDialog;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;
import com.quavetia.app.wykc.R;

public class AboutActivity extends AppCompatActivity {
    @BindView(R.id.app_version_name)
    public TextView vCurrentVersion;
    @BindView(R.id.update_version_tip)
    public TextView vUpdateTip;
    @BindView(R.id.update_version_layout)
    public CardView vUpdateTipLayout;

    /**
     * Built through ModelFactoryProtect. It holds the publish info that both the observer and the
     * update-card click read.
     */
    public AboutActivityVModel aboutActivityVModel;
    public ClipboardManager clpMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        this.aboutActivityVModel = new ViewModelProvider(
                this,
                new ModelFactoryProtect()
        ).get(AboutActivityVModel.class);
        this.clpMgr = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        initView();
        bindModel();
    }

    public final void initView() {
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(1);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        vCurrentVersion.setText("1.6.8");

        // Hidden until publish info arrives, so no tip shows before the model has reported.
        vUpdateTipLayout.setVisibility(View.GONE);
    }

    public final void bindModel() {
        aboutActivityVModel.observePublishInfo(this, (info) -> {
            // A null emission leaves the card in whatever state it already had.
            if (info == null) {
                return;
            }
            // Flag 0 shows the upgrade_none string in grey on a transparent card. Any other flag
            // shows the upgrade_prefix string filled with the version name, or with an empty
            // string when the name is null.
            if (info.getPublishFlag() == 0) {
                vUpdateTipLayout.setVisibility(View.VISIBLE);
                vUpdateTip.setText(getString(R.string.upgrade_none));
                vUpdateTip.setTextColor(0xFF565656);
                vUpdateTipLayout.setCardBackgroundColor(Color.TRANSPARENT);
            } else {
                vUpdateTipLayout.setVisibility(View.VISIBLE);
                String verName = info.getVerName();
                vUpdateTip.setText(getString(
                        R.string.upgrade_prefix,
                        verName == null ? "" : verName
                ));
            }
        });
    }

    /**
     * The binding class attaches this handler to five views. A view id that matches no branch is
     * ignored.
     */
    @OnClick
    public void onViewClick(View view) {
        int vId = view.getId();
        if (vId == R.id.contract_with_user) {
            WebViewActivity.start(
                    this,
                    getString(R.string.tip_user_agreement),
                    getString(R.string.contract_with_user)
            );
        } else if (vId == R.id.contract_about_privacy) {
            WebViewActivity.start(
                    this,
                    getString(R.string.tip_privacy),
                    getString(R.string.contract_privacy)
            );
        } else if (vId == R.id.update_version_layout) {
            // The model's current info is read again at click time. No info, or flag 0, makes a
            // tap on the card do nothing, which matches the no-upgrade text it shows.
            AppPublishInfo info = aboutActivityVModel.getPublishInfo();
            if (info == null || info.getPublishFlag() == 0) {
                return;
            }
            UpdateActivity.start(this, info);
        } else if (vId == R.id.app_kefu_qq_layout) {
            // A toast appears only when startCustom returns false.
            if (!ThirdAbility.WeiXin.startCustom(
                    getString(R.string.wx_corp_id),
                    getString(R.string.wx_customer_url)
            )) {
                Toast.makeText(this, "跳转客服失败", Toast.LENGTH_SHORT).show();
            }
        } else if (vId == R.id.app_kefu_layout) {
            // The email string serves as both the label and the text of the clip. The tip dialog
            // shows the email plus the copied notice and is created with 1000 as its second
            // argument.
            String extEmail = getString(R.string.contact_email);
            ClipData clipEmail = ClipData.newPlainText(extEmail, extEmail);
            clpMgr.setPrimaryClip(clipEmail);
            SimpleTipDialog.create(
                    String.format(
                            "%s\n%s",
                            extEmail,
                            getString(R.string.tip_copy_to_clipboard)
                    ),
                    1000
            ).show(getSupportFragmentManager(), "tip");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
