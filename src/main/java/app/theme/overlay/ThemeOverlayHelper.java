/*
 * Wraps a Context in a ContextThemeWrapper that carries the materialThemeOverlay style read from
 * the view attributes. It then applies any explicit theme attribute on top, so that theme wins
 * over the overlay. The original context comes back unchanged when no overlay is set or the
 * context already carries it.
 */
package app.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlayHelper {

    public static final int[] themeAttrs = new int[]{
            android.R.attr.theme, com.mobile.auth.R.attr.theme
    };
    public static final int[] overlayAttrs = new int[]{
            com.quavetia.app.wykc.R.attr.materialThemeOverlay
    };

    /**
     * 使用主题覆写处理Context。
     */
    public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray obtain = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        // 0 means no overlay was found in attrs, in the default style attribute or in the default
        // style resource.
        int ovId = obtain.getResourceId(0, 0);
        obtain.recycle();
        // Skipping the wrap here keeps nested views from stacking the same overlay twice.
        boolean sameOv = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == ovId;
        if (ovId != 0 && !sameOv) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, ovId);
            obtain = context.obtainStyledAttributes(attrs, themeAttrs);
            int id = obtain.getResourceId(0, 0);
            int id1 = obtain.getResourceId(1, 0);
            obtain.recycle();
            // The first theme attribute takes precedence; the second is used only when the first
            // is unset.
            if (id == 0) {
                id = id1;
            }
            if (id != 0) {
                wrapper.getTheme().applyStyle(id, true);
            }
            return wrapper;
        }
        return context;
    }
}
