package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Views of frag_contact_install_merge: the commit button and the list of merge candidates.
 */
public final class ContactMergeBinding {
    public final RelativeLayout root;
    public final View commitButton;
    public final View list;
    public final int kind;

    public ContactMergeBinding(RelativeLayout root, View commitButton, View list, int kind) {
        this.root = root;
        this.commitButton = commitButton;
        this.list = list;
        this.kind = kind;
    }
}
