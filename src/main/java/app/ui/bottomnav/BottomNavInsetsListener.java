/*
 * Grows a view's padding by the system window insets each time insets are applied: the bottom
 * inset goes to the bottom padding, the left and right insets go to start and end by layout
 * direction, and the insets are returned unconsumed for other views.
 */
package app.ui.bottomnav;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class BottomNavInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, @NonNull WindowInsetsCompat windowInsets, @NonNull ViewUtils.RelativePadding initialPadding) {
        initialPadding.bottom += windowInsets.getSystemWindowInsetBottom();
        // Under RTL, the values added to the start and end are swapped.
        boolean isRtl = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
        int bottomInset = windowInsets.getSystemWindowInsetLeft();
        int rightInset = windowInsets.getSystemWindowInsetRight();
        // Example: RTL with a left inset of 10 and a right inset of 24 adds 24 to start and 10 to
        // end.
        initialPadding.start += isRtl ? rightInset : bottomInset;
        initialPadding.end += isRtl ? bottomInset : rightInset;
        ViewCompat.setPaddingRelative(view, initialPadding.start, initialPadding.top,
                initialPadding.end, initialPadding.bottom);
        return windowInsets;
    }
}
