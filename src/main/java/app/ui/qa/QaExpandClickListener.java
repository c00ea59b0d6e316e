/*
 * Click handler for one Q&A row that toggles its answer card open or closed and retints the expand
 * icon to match.
 */
package app.ui.qa;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.binding.ItemQaListBinding;

import com.google.android.material.card.MaterialCardView;

public final class QaExpandClickListener implements View.OnClickListener {

    public final ItemQaListBinding binding;

    public QaExpandClickListener(ItemQaListBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onClick(View v) {
        // A visible answer is hidden with GONE so the row takes no space, and the icon turns dark
        // grey; a hidden answer is shown and the icon turns light grey.
        if (((MaterialCardView) binding.answerLayout).getVisibility() == View.VISIBLE) {
            ((MaterialCardView) binding.answerLayout)
                    .setVisibility(View.GONE);
            ((AppCompatImageView) binding.expandFlag)
                    .setImageTintList(ColorStateList.valueOf(0xff303030));
        } else {
            ((MaterialCardView) binding.answerLayout)
                    .setVisibility(View.VISIBLE);
            ((AppCompatImageView) binding.expandFlag)
                    .setImageTintList(ColorStateList.valueOf(0xff909090));
        }
    }
}
