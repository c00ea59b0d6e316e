/*
 * Stand-in for the corner part of RWidgetHelper's view helper (com.ruffian.library.widget, not
 * served by any registry): holds the corner radii of a view and paints its background as a rounded
 * rectangle of the view's background colour.
 */
package helper;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundHelper {
    public final View view;
    /** One radius for every corner; below 0 the four corner radii apply. */
    public float radius = -1f;
    public float radiusTopLeft;
    public float radiusTopRight;
    public float radiusBottomLeft;
    public float radiusBottomRight;
    public int backgroundColor;
    private final float[] radii = new float[8];

    public RoundHelper(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
        }
    }

    /**
     * Works out the radius of each corner from the fields.
     */
    public void applyRadius() {
        float tl = radius >= 0 ? radius : radiusTopLeft;
        float tr = radius >= 0 ? radius : radiusTopRight;
        float br = radius >= 0 ? radius : radiusBottomRight;
        float bl = radius >= 0 ? radius : radiusBottomLeft;
        radii[0] = radii[1] = tl;
        radii[2] = radii[3] = tr;
        radii[4] = radii[5] = br;
        radii[6] = radii[7] = bl;
    }

    public void refreshBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadii(radii.clone());
        view.setBackground(drawable);
    }
}
