package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavetia.app.transfer.widget.NumberInput;

/**
 * The views of frag_trans_end_extract: four code boxes, the number pad and the tip.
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
}
