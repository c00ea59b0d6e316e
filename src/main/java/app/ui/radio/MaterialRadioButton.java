/*
 * A radio button can take its tint from the Material theme. The constructor wraps the context in a
 * theme overlay and reads styled attributes: an explicit button tint is applied at once, and a
 * boolean sets useMaterialThemeColors. When it is attached to a window with that flag on and no
 * tint set, it builds a tint list from the theme colors and caches it in tintList.
 */
package app.ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.mobile.auth.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;

import app.theme.overlay.ThemeOverlayHelper;

public final class MaterialRadioButton extends AppCompatRadioButton {
   public static final int[][] STATE_COLORS = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
   public ColorStateList tintList;
   public boolean useMaterialThemeColors;

   public MaterialRadioButton(Context context, AttributeSet attrs) {
      super(ThemeOverlayHelper.wrapWithOverlay(context, attrs, R.attr.radioButtonStyle, com.quavetia.app.wykc.R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
      // Reassigned from getContext so attributes resolve against the overlay-wrapped context, not
      // the one passed in.
      context = this.getContext();
      TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, com.quavetia.app.wykc.R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
      if (attributes.hasValue(0)) {
         this.setButtonTintList(MaterialResources.getColorStateList(context, attributes, 0));
      }

      this.useMaterialThemeColors = attributes.getBoolean(1, false);
      // The TypedArray is recycled after its last read and must not be used after this.
      attributes.recycle();
   }

   /**
    * Built once and cached, so theme colors that change later are not picked up. The checked color
    * lays the full control color over surface; unchecked uses onSurface at 0.54, and both disabled
    * states use onSurface at 0.38.
    */
   private ColorStateList getMaterialThemeColorsTintList() {
      if (this.tintList == null) {
         int controlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
         int onSurface = MaterialColors.getColor(this, com.quavetia.app.wykc.R.attr.colorOnSurface);
         int surface = MaterialColors.getColor(this, com.quavetia.app.wykc.R.attr.colorSurface);
         int enabledChecked = MaterialColors.layer(surface, controlActivated, 1.0F);
         int enabledUnchecked = MaterialColors.layer(surface, onSurface, 0.54F);
         int disabledChecked = MaterialColors.layer(surface, onSurface, 0.38F);
         int disabledUnchecked = MaterialColors.layer(surface, onSurface, 0.38F);
         // Each row of STATE_COLORS is paired by index with the color at the same position;
         // ColorStateList uses the first row that matches the view's state.
         this.tintList = new ColorStateList(STATE_COLORS, new int[]{enabledChecked, enabledUnchecked, disabledChecked, disabledUnchecked});
      }

      return this.tintList;
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Theme colors are applied only when no button tint is set yet, so a tint given in
      // attributes takes precedence.
      if (this.useMaterialThemeColors && this.getButtonTintList() == null) {
         this.setUseMaterialThemeColors(true);
      }
   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      ColorStateList colors;
      if (useMaterialThemeColors) {
         colors = this.getMaterialThemeColorsTintList();
      } else {
         colors = null;
      }

      // Passing false sets a null tint, which removes any tint the button had, including one set
      // explicitly.
      this.setButtonTintList(colors);
   }
}
