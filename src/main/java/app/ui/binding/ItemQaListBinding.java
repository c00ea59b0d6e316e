/*
 * Keeps the views of one question/answer row in final fields that are set once. The answer card
 * and the expand flag arrive as MaterialCardView and AppCompatImageView but are stored as plain
 * View. Only generic view calls such as visibility work on them without a cast. The divider, both
 * layouts and the two text views keep their concrete types.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

/**
 * Views of one question/answer row (item_qa_list).
 */
public final class ItemQaListBinding {
    public final RelativeLayout root;
    public final FrameLayout divider;
    public final View answerLayout;
    public final View expandFlag;
    public final AppCompatTextView answer;
    public final RelativeLayout questionLayout;
    public final AppCompatTextView questionTitle;

    public ItemQaListBinding(RelativeLayout root, FrameLayout divider, MaterialCardView answerLayout,
                             AppCompatImageView expandFlag, AppCompatTextView answer,
                             RelativeLayout questionLayout, AppCompatTextView questionTitle) {
        this.root = root;
        this.divider = divider;
        this.answerLayout = answerLayout;
        this.expandFlag = expandFlag;
        this.answer = answer;
        this.questionLayout = questionLayout;
        this.questionTitle = questionTitle;
    }
}
