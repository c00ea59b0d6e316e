/*
 * Bordered card that pairs a grey label at the start with a transparent EditText filling the rest
 * of the row. The constructor builds a RelativeLayout holding both; the public setters then
 * forward text, hint, password masking and input type to the label or the field. Focus changes on
 * the field go to a FocusChangeListener built with this card.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.mobile.auth.R;

import listener.FocusChangeListener;

public class InputEditor extends MaterialCardView {
    public final EditText value;
    public final TextView label;
    public final int primaryColor;
    public final int strokeColor;

    public InputEditor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        final float density = getResources().getDisplayMetrics().density;
        // 15 dp, rounded to pixels, used as horizontal padding on both the label and the field.
        final int padding = Math.round(density * 15);

        primaryColor = getResources().getColor(R.color.colorPrimary, null);
        strokeColor = 0xFF606060;

        this.setElevation(0);
        this.setStrokeColor(strokeColor);
        // One dp rounded to whole pixels, e.g. density 2.75 gives a 3 px stroke.
        this.setStrokeWidth(Math.round(density));

        // 2. 内容区域
        int contentId; {
            // attrs is passed to the container, field and label as well, so attributes set on this
            // view in XML also apply to those children.
            RelativeLayout container = new RelativeLayout(context, attrs);
            addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // 2.2. 编辑框
            this.value = new EditText(context, attrs);
            contentId = View.generateViewId();
            value.setId(contentId);
            value.setBackgroundColor(Color.TRANSPARENT);
            value.setPadding(padding, 0, padding, 0);
            // The listener is given the card itself rather than the field.
            value.setOnFocusChangeListener(new FocusChangeListener(this));
            value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            {
                label = new TextView(context, attrs);
                label.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                label.setBackgroundColor(0xFFF1F1F1);
                label.setPadding(padding, 0, padding, 0);
                label.setId(View.generateViewId());

                label.setTextColor(0xFF606060);
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(label, params2);
            }
            {
                // 填充
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Needs the label's generated id from above; the field starts at the label's end
                // and takes the remaining width.
                params2.addRule(RelativeLayout.END_OF, label.getId());
                container.addView(value, params2);
            }
        }
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public String getInput() {
        Editable text = value.getText();
        // Guards against getText returning null, in which case null is returned instead of an
        // empty string.
        return text == null ? null : text.toString();
    }

    public void setValue(String text) {
        value.setText(text);
    }

    public void setHint(String text) {
        value.setHint(text);
    }

    public void setPassword(boolean isPassword) {
        if (isPassword) {
            value.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            // HideReturnsTransformationMethod shows the typed characters as they are.
            value.setTransformationMethod(new HideReturnsTransformationMethod());
        }
    }

    public void setInputType(int type) {
        value.setInputType(type);
    }
}
