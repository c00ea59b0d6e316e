/*
 * Material toolbar preset with the primary colour as background, a centred title, and title text
 * and navigation icon tinted with the on-primary colour; setupWith installs it as an activity's
 * action bar with an up arrow.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.Objects;

public class CommonToolbar extends MaterialToolbar {

    public CommonToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        int onPrimaryColor = res.getColor(com.quavetia.app.wykc.R.color.colorOnPrimary, null);
        setBackgroundResource(com.mobile.auth.R.color.colorPrimary);
        setTitleCentered(true);
        setTitleTextColor(onPrimaryColor);
        setNavigationIconTint(onPrimaryColor);
        // Zero inset puts the title start right after the navigation icon instead of leaving the
        // default gap.
        setContentInsetStartWithNavigation(0);
    }

    public final void setupWith(AppCompatActivity activity) {
        activity.setSupportActionBar(this);
        // setSupportActionBar must run first; getSupportActionBar returning null throws here.
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }
}
