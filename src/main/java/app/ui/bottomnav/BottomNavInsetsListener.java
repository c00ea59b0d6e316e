package app.ui.bottomnav;

import android.view.View;

import androidx.annotation.NonNull;

import j0.k0_2;
import j0.x_2;

import l4.o_2;

/**
 * Adds window inset values onto the initial padding and applies the result to the view.
 */
public final class BottomNavInsetsListener implements o_2.b_2 {

    @NonNull
    @Override
    public k0_2 a(View view, @NonNull k0_2 windowInsets, @NonNull o_2.c_2 initialPadding) {
        initialPadding.d += windowInsets.a();
        // Under RTL, the values added to sides a and c are swapped.
        boolean isRtl = x_2.e_2.d(view) == View.LAYOUT_DIRECTION_RTL;
        int bottomInset = windowInsets.b();
        int rightInset = windowInsets.c();
        initialPadding.a += isRtl ? rightInset : bottomInset;
        initialPadding.c += isRtl ? bottomInset : rightInset;
        x_2.e_2.k(view, initialPadding.a, initialPadding.b,
                initialPadding.c, initialPadding.d);
        // The insets are returned unchanged.
        return windowInsets;
    }
}
