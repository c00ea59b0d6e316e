/*
 * Holds the views of the inflated feedback layout, each looked up once by id in the constructor so
 * the activity reaches them as fields. An id missing from the layout leaves its field null, and a
 * view of the wrong type for its field throws ClassCastException at lookup.
 */
package com.quavetia.app.transfer.page.uc.suggestion;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.appbar.MaterialToolbar;
import com.quavetia.app.wykc.R;

/**
 * Views of activity_suggestion: the three type buttons, the content and contact inputs and the
 * commit button.
 */
public final class ActivitySuggestionBinding {
    public final View rootView;
    public final MaterialToolbar toolbar;
    public final View typeBug;
    public final View typeIdea;
    public final View typeOther;
    public final EditText contentInput;
    public final EditText contactInput;
    public final View commit;

    public ActivitySuggestionBinding(View rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.typeBug = rootView.findViewById(R.id.suggestion_type_bug);
        this.typeIdea = rootView.findViewById(R.id.suggestion_type_idea);
        this.typeOther = rootView.findViewById(R.id.suggestion_type_other);
        this.contentInput = rootView.findViewById(R.id.suggestion_content);
        this.contactInput = rootView.findViewById(R.id.suggestion_contact);
        this.commit = rootView.findViewById(R.id.suggestion_commit);
    }
}
