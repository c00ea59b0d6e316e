package com.quavetia.lib.mpicker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavetia.app.wykc.R;

/**
 * Round check mark of the picker's "original" option: filled when checked, a ring otherwise.
 */
public class CheckRadioView extends AppCompatImageView {
    public boolean checked;

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.ic_check_radio_on : R.drawable.ic_check_radio_off);
    }
}
