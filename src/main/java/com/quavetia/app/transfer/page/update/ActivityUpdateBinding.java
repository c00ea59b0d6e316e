/*
 * Looks up each view of the inflated update layout once and keeps it in a final field, so the
 * screen can reach them without further findViewById calls; nothing is checked, so an id missing
 * from the layout leaves its field null.
 */
package com.quavetia.app.transfer.page.update;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.wykc.R;

/**
 * Views of activity_update: the offered version and its notes, and the three layouts of the
 * states (download button, progress, install button).
 */
public final class ActivityUpdateBinding {
    public final View root;
    public final MaterialToolbar toolbar;
    public final TextView versionText;
    public final TextView descText;
    public final View downloadLayout;
    public final Button download;
    public final View progressLayout;
    public final ProgressBar progressBar;
    public final View installLayout;
    public final Button install;

    /**
     * root must be the inflated activity_update view, because each lookup searches only root and
     * its descendants.
     */
    public ActivityUpdateBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.versionText = root.findViewById(R.id.update_version);
        this.descText = root.findViewById(R.id.update_desc);
        this.downloadLayout = root.findViewById(R.id.update_download_layout);
        this.download = root.findViewById(R.id.update_download);
        this.progressLayout = root.findViewById(R.id.update_progress_layout);
        this.progressBar = root.findViewById(R.id.update_progress);
        this.installLayout = root.findViewById(R.id.update_install_layout);
        this.install = root.findViewById(R.id.update_install);
    }
}
