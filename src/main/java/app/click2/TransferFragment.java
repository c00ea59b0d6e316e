/*
 * Inflates the transfer home layout, checks that seven named views exist and keeps six of them
 * with the root in a TransferBinding. It then attaches click listeners to the two entry cards.
 * onViewCreated reads binding, so it depends on onCreateView having set it first. A missing view
 * throws NullPointerException naming its resource.
 */
package app.click2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.click.ActionClickListener;
import app.ui.binding.TransferBinding;

import views.ViewFinder;

public class TransferFragment extends Fragment {

    /**
     * Null until onCreateView succeeds.
     */
    public TransferBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and not attached, so attaching the returned root is left to the
        // fragment manager.
        View view = inflater.inflate(com.quavetia.app.wykc.R.layout.home_frag_transfer, null, false);
        // 逐个查找布局中的视图，缺少任一视图时抛出异常
        int id = com.quavetia.app.wykc.R.id.app_name;
        AppCompatTextView appName = (AppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (appName != null) {
            id = com.quavetia.app.wykc.R.id.entry_new;
            CardView entryNew = (CardView) ViewFinder.findChildViewById(view, id);
            if (entryNew != null) {
                id = com.quavetia.app.wykc.R.id.entry_old;
                CardView entryOld = (CardView) ViewFinder.findChildViewById(view, id);
                if (entryOld != null) {
                    id = com.quavetia.app.wykc.R.id.new_phone_word;
                    TextView newPhoneWord = (TextView) ViewFinder.findChildViewById(view, id);
                    if (newPhoneWord != null) {
                        id = com.quavetia.app.wykc.R.id.new_phone_word_intro;
                        // This view must exist but is not stored in the binding.
                        if (ViewFinder.findChildViewById(view, id) != null) {
                            id = com.quavetia.app.wykc.R.id.old_phone_word;
                            TextView oldPhoneWord = (TextView) ViewFinder.findChildViewById(view, id);
                            if (oldPhoneWord != null) {
                                id = com.quavetia.app.wykc.R.id.old_phone_word_intro;
                                TextView oldPhoneWordIntro = (TextView) ViewFinder.findChildViewById(view, id);
                                if (oldPhoneWordIntro != null) {
                                    // The layout's root must be a ConstraintLayout or this cast
                                    // fails.
                                    ConstraintLayout root = (ConstraintLayout) view;
                                    binding = new TransferBinding(root, appName, entryNew, entryOld,
                                            newPhoneWord, oldPhoneWord, oldPhoneWordIntro, 4);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the first ID that was not found; for example, if entry_old is missing, the
        // checks stop there and its resource name is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((CardView) binding.entryOld).setOnClickListener(new ActionClickListener(this, 1));

        ((CardView) binding.entryNew).setOnClickListener(new ClickDispatcher(this, 0));
    }
}
