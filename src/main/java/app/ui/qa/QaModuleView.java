/*
 * Card that shows one Q&A module. The constructor styles the card, inflates the inner title layout
 * and builds a binding for it; setup fills in the title and appends one expandable row per
 * question. Rows are chained in a RelativeLayout, starting below the title layout, with each row
 * placed below the one before it. Each row's question area toggles its answer through
 * QaExpandClickListener. Both the constructor and setup throw NullPointerException naming the
 * first required view missing from an inflated layout.
 */
package app.ui.qa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.binding.ItemQaListBinding;
import app.ui.viewbinding.WidgetCustomModuleInnerBinding;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.bo.customer.QAItem;
import com.quavetia.app.transfer.bo.customer.QAModule;
import com.quavetia.app.wykc.R;

import java.util.List;

public final class QaModuleView extends MaterialCardView {

    public final WidgetCustomModuleInnerBinding
            binding;

    public final float density;

    public QaModuleView(Context context) {
        super(context, null);

        org.bouncycastle.math.ec.a_2.a(QaModuleView.class.getSimpleName());
        density = getResources().getDisplayMetrics().density;

        // set card view attributes
        setCardElevation(Math.round(0 * density));
        setRadius(Math.round(8 * density));
        setStrokeWidth(1);
        setStrokeColor(0xff999999);

        // Inflating against this card without attaching lets the XML layout params be built for
        // this parent before addView attaches the view once.
        final View v = LayoutInflater.from(context).inflate
                (R.layout.widget_custom_module_inner, this, false);
        addView(v);

        // look up the required child views; a missing one is reported below
        int missingId = R.id.module_icon;
        AppCompatImageView icon = (AppCompatImageView) m1.b_2.z(v, R.id.module_icon);
        if (icon != null) {
            missingId = R.id.module_title;
            AppCompatTextView title = (AppCompatTextView) m1.b_2.z(v, R.id.module_title);
            if (title != null) {
                missingId = R.id.module_title_layout;
                RelativeLayout titleLayout = (RelativeLayout) m1.b_2.z(v, R.id.module_title_layout);
                if (titleLayout != null) {
                    // The variant 3 passed here is the value the switch in setup reads; both
                    // branches add rows to binding.root.
                    this.binding = new WidgetCustomModuleInnerBinding((RelativeLayout) v, icon, title, titleLayout, 3);
                    return;
                }
            }
        }
        String resourceName = v.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Rows are only added, never removed, so each call appends another set of rows.
     */
    public void setup(QAModule module) {
        ((AppCompatTextView) binding.title).setText(module.getTitle());

        final List<QAItem> items = module.getItems();
        // With no item list, only the title is set.
        if (items == null) {
            return;
        }

        // The first row goes below the title layout; each added row then becomes the anchor for
        // the next.
        int lastViewId = ((RelativeLayout) binding.titleLayout).getId();

        for (int i = 0; i < items.size(); i++) {
            final QAItem item = items.get(i);
            if (item == null)
                continue;

            // Decided by list position, e.g. size 3 makes i = 2 last; if the final entry is null,
            // the row before it keeps its divider and gets no extra margin.
            final boolean isLast = (i + 1 >= items.size());
            // No parent is given, so the row's root layout params are replaced by the ones built
            // below.
            final View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_qa_list, null, false);

            // look up the item's child views; a missing one is reported below
            int missingId = R.id.item_divider;
            FrameLayout divider = (FrameLayout) m1.b_2.z(itemView, R.id.item_divider);
            if (divider != null) {
                missingId = R.id.qa_answer_layout;
                MaterialCardView answerLayout = (MaterialCardView) m1.b_2.z(itemView, R.id.qa_answer_layout);
                if (answerLayout != null) {
                    missingId = R.id.qa_expand_flag;
                    AppCompatImageView expandFlag = (AppCompatImageView) m1.b_2.z(itemView, R.id.qa_expand_flag);
                    if (expandFlag != null) {
                        missingId = R.id.qa_q_answer;
                        AppCompatTextView answer = (AppCompatTextView) m1.b_2.z(itemView, R.id.qa_q_answer);
                        if (answer != null) {
                            missingId = R.id.qa_q_layout;
                            RelativeLayout questionLayout = (RelativeLayout) m1.b_2.z(itemView, R.id.qa_q_layout);
                            if (questionLayout != null) {
                                missingId = R.id.qa_q_title;
                                AppCompatTextView questionTitle = (AppCompatTextView) m1.b_2.z(itemView, R.id.qa_q_title);
                                if (questionTitle != null) {
                                    final RelativeLayout root = (RelativeLayout) itemView;
                                    final ItemQaListBinding sub = new ItemQaListBinding(root, divider,
                                            answerLayout, expandFlag, answer, questionLayout, questionTitle);

                                    // A fresh id gives the next row's BELOW rule a unique anchor
                                    // among the identically inflated rows.
                                    root.setId(View.generateViewId());

                                    questionTitle.setText(item.getQuestion());
                                    answer.setText(item.getAnswer());
                                    questionLayout.setOnClickListener(new QaExpandClickListener(sub));
                                    divider.setVisibility(isLast ?
                                            View.GONE: View.VISIBLE
                                    );

                                    // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height; the
                                    // last row's bottom margin is 4dp, e.g. 12px at density 3.0.
                                    final RelativeLayout.LayoutParams layoutParams =
                                            new RelativeLayout.LayoutParams(-1, -2);

                                    layoutParams.addRule(RelativeLayout.
                                            BELOW, lastViewId);

                                    // add extra bottom margin on last item
                                    layoutParams.bottomMargin = isLast ?
                                            Math.round(4 * density): 0;
                                    // add view to parent
                                    ViewGroup parent;
                                    switch (binding.variant) {
                                        case 2:
                                            parent = (RelativeLayout) binding.root;
                                            break;
                                        default:
                                            parent = (RelativeLayout) binding.root;
                                            break;
                                    }
                                    parent.addView(root, layoutParams);
                                    lastViewId = root.getId();
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a required row view is absent; rows added earlier stay in the
            // card.
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
