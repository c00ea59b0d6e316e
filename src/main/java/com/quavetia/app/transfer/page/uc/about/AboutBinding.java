/*
 * Holds the views of the inflated activity_about layout, so the screen looks each one up only
 * once.
 */
package com.quavetia.app.transfer.page.uc.about;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.wykc.R;

/**
 * Views of activity_about: the version, the update card and the rows that open the contracts,
 * the customer service and the contact e-mail.
 */
public final class AboutBinding {
    public final View root;
    public final MaterialToolbar toolbar;
    public final TextView versionText;
    public final MaterialCardView upgradeCard;
    public final TextView upgradeText;
    public final View userAgreement;
    public final View privacy;
    public final View customerService;
    public final View contactEmail;

    /**
     * root must be the inflated activity_about view. Any id it lacks leaves that field null, with
     * no error until the field is used.
     */
    public AboutBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.versionText = root.findViewById(R.id.app_version_name);
        this.upgradeCard = root.findViewById(R.id.update_version_layout);
        this.upgradeText = root.findViewById(R.id.update_version_tip);
        this.userAgreement = root.findViewById(R.id.contract_with_user);
        this.privacy = root.findViewById(R.id.contract_about_privacy);
        this.customerService = root.findViewById(R.id.app_kefu_qq_layout);
        this.contactEmail = root.findViewById(R.id.app_kefu_layout);
    }
}
