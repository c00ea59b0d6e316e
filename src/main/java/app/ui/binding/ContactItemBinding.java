/*
 * Holds two unrelated view sets in one type. The public constructor fills the code-entry fields of
 * the extract page: four boxes, the number pad and the tip. The static bind fills the contact-row
 * fields. Fields of the set that was not chosen stay null, and root is the only field that both
 * paths set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavetia.app.transfer.widget.NumberInput;
import com.quavetia.app.wykc.R;

import views.ViewFinder;

/**
 * The views of frag_trans_end_extract: four code boxes, the number pad and the tip; or (bind) of
 * item_contact_select_list: tick, initial, name, photo, avatar card and data lines.
 */
public final class ContactItemBinding {
    public RelativeLayout root;
    public View codeBox0;
    public View codeBox1;
    public View codeBox2;
    public View codeBox3;
    public View codeInput;
    public View tipLayout;

    public ContactItemBinding(RelativeLayout root, AppCompatTextView codeBox0, AppCompatTextView codeBox1,
                              AppCompatTextView codeBox2, AppCompatTextView codeBox3, NumberInput codeInput,
                              ConstraintLayout tipLayout) {
        this.root = root;
        this.codeBox0 = codeBox0;
        this.codeBox1 = codeBox1;
        this.codeBox2 = codeBox2;
        this.codeBox3 = codeBox3;
        this.codeInput = codeInput;
        this.tipLayout = tipLayout;
    }

    // item_contact_select_list
    public View checkMark;
    public TextView initial;
    public View nameText;
    public View photo;
    public View avatarCard;
    public View dataList;

    /**
     * Only bind calls this. A root that is not a RelativeLayout leaves root null instead of
     * failing a cast, and the row's other views are still bound.
     */
    private ContactItemBinding(View root) {
        this.root = root instanceof RelativeLayout ? (RelativeLayout) root : null;
    }

    /**
     * Binds a contact row; throws naming the first missing view.
     */
    public static ContactItemBinding bind(View rootView) {
        // The order of these ids fixes the indexes read below: views[0] is the tick and views[5]
        // is the data list. Adding or moving an id means shifting every index after it.
        int[] ids = {R.id.check_view, R.id.contact_icon, R.id.contact_name, R.id.contact_icon_img,
                R.id.contact_icon_layout, R.id.contact_detail_layout};
        View[] views = ViewFinder.requireChildViews(rootView, ids);
        ContactItemBinding binding = new ContactItemBinding(rootView);
        binding.checkMark = views[0];
        // This is the only cast in bind, so the view with id contact_icon must be a TextView or
        // bind throws ClassCastException.
        binding.initial = (TextView) views[1];
        binding.nameText = views[2];
        binding.photo = views[3];
        binding.avatarCard = views[4];
        binding.dataList = views[5];
        return binding;
    }
}
