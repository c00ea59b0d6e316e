/*
 * Card that inflates a layout holding a step list, a tip and a title, binding those three views by
 * hand, and fills the step list from a list of items. setItems builds one row per item: a round
 * numbered badge, the item text beside it and, when the item has an icon, an image centred below
 * the text. dp converts dp values to pixels using the density read in the constructor, so it must
 * not run before that field is set.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import bindings.WidgetDeviceChooseTipBinding;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.wykc.R;

import java.util.List;

import views.ViewFinder;

public class DeviceChooseTipView extends MaterialCardView {

    public final WidgetDeviceChooseTipBinding binding;
    public final float density;

    public DeviceChooseTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // layout root itself.
        View root = LayoutInflater.from(context).inflate(R.layout.widget_device_choose_tip, this, false);
        addView(root);

        // missingId always holds the id currently being looked up; each hit advances it, so when a
        // lookup fails the exception names that view, e.g. step_list found but tip_view missing
        // reports tip_view.
        int missingId = R.id.step_list;
        LinearLayout stepList = (LinearLayout) ViewFinder.findChildViewById(root, R.id.step_list);
        if (stepList != null) {
            missingId = R.id.tip_view;
            TextView tipView = (TextView) ViewFinder.findChildViewById(root, R.id.tip_view);
            if (tipView != null) {
                missingId = R.id.title_view;
                TextView titleView = (TextView) ViewFinder.findChildViewById(root, R.id.title_view);
                if (titleView != null) {
                    binding = new WidgetDeviceChooseTipBinding((RelativeLayout) root, stepList, tipView, titleView);
                    // Set before the dp calls below, since dp reads it; at density 2.0,
                    // setRadius(dp(8)) gives 16 px.
                    this.density = getResources().getDisplayMetrics().density;
                    setRadius(dp(8));
                    setCardElevation(dp(2));
                    return;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setItems(List<DeviceChooseTipItem> items) {
        WidgetDeviceChooseTipBinding binding = this.binding;

        ((LinearLayout) binding.stepList).removeAllViews();
        for (int index = 0, size = items.size(); index < size; index++) {
            DeviceChooseTipItem item = items.get(index);

            Context context = getContext();
            Resources res = getResources();
            // 15 dp serves as the badge's start margin and the text's end margin, giving equal
            // outer spacing.
            int marginWidth = dp(15);
            int primaryColor = res.getColor(com.mobile.auth.R.color.colorPrimary, null);

            RelativeLayout itemView = new RelativeLayout(context);

            final View alphaButton; {
                // Radius is half the side, so the square CardView draws as a circle, e.g. density
                // 3 gives a 60 px side and a 30 px radius.
                int sizeWidth = dp(20);
                CardView view = new CardView(context, null);
                alphaButton = view;
                // Generated id lets the text view be placed END_OF this badge.
                alphaButton.setId(View.generateViewId());
                {
                    view.setRadius(sizeWidth / 2.0f);
                    view.setCardBackgroundColor(primaryColor);

                    {
                        TextView textView = new TextView(context);
                        textView.setTextColor(Color.WHITE);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(13));
                        // Badge shows the 1-based position, so the first item reads "1".
                        textView.setText(String.valueOf(index + 1));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -2);
                        params.gravity = Gravity.CENTER;
                        view.addView(textView, params);
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeWidth, sizeWidth);
                    params.setMarginStart(marginWidth);
                    itemView.addView(view, params);
                }
            }

            // 文本
            final int titleViewId; {
                TextView view = new TextView(context);
                view.setId(titleViewId = View.generateViewId());
                view.setText(item.text);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(15));
                view.setTextColor(Color.BLACK);

                // -1 is MATCH_PARENT and -2 WRAP_CONTENT: the text takes the rest of the row width
                // and its own height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                params.addRule(RelativeLayout.END_OF, alphaButton.getId());
                params.setMarginStart(dp(10));
                params.setMarginEnd(marginWidth);
                itemView.addView(view, params);
            }
            {
                Integer drawable = item.iconRes;
                // An item without an icon gets a row with only badge and text.
                if (drawable != null) {
                    View view = new AppCompatImageView(context, null);
                    AppCompatImageView imageView = (AppCompatImageView) view;
                    {
                        imageView.setImageResource(drawable);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    int w = item.iconWidth;
                    int h = item.iconHeight;

                    // WRAP_CONTENT (-2) and MATCH_PARENT (-1) pass through unchanged; any other
                    // value is taken as dp, e.g. 120 at density 2 becomes 240 px.
                    w = w == ViewGroup.LayoutParams.WRAP_CONTENT ? w : w == ViewGroup.LayoutParams.MATCH_PARENT ? w : dp(w);
                    h = h == ViewGroup.LayoutParams.WRAP_CONTENT ? h : h == ViewGroup.LayoutParams.MATCH_PARENT ? h : dp(h);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                    // Placed under the text and centred across the whole row.
                    params.addRule(RelativeLayout.BELOW, titleViewId);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.topMargin = dp(10);
                    itemView.addView(view, params);
                }
            }

                // Each row spans the list's width and sits 10 dp below the previous one.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.topMargin = dp(10);
                ((LinearLayout) binding.stepList).addView(itemView, params);
        }

    }

    /**
     * The int argument becomes the item's iconHeight, while iconWidth is always MATCH_PARENT.
     */
    public static DeviceChooseTipItem item(Resources res, int id, Integer src, int width) {
        String text = res.getString(id);
        return new DeviceChooseTipItem(text, src, width);
    }

    /**
     * 获取像素值
     *
     * @param value dp 值
     */
    public final int dp(int value) {
        // Rounds to the nearest pixel, e.g. 15 dp at density 2.625 is 39.375 and becomes 39.
        return Math.round(value * density);
    }

    public static final class DeviceChooseTipItem {
        public final String text;
        public final Integer iconRes;
        public final int iconWidth;
        public final int iconHeight;

        public DeviceChooseTipItem(String text, Integer iconRes, int iconHeight) {
            this.text = text;
            this.iconRes = iconRes;
            // Fixed to MATCH_PARENT whatever the caller passes, so setItems always passes the
            // width through unscaled.
            this.iconWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            this.iconHeight = iconHeight;
        }
    }
}
