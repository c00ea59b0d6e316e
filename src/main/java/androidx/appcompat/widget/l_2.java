package androidx.appcompat.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A pair of references under a shrunk name: the session folders of App (a: the root, b: the
 * request-extras folder) and two small view bindings (a: the root view, b: the list or text view).
 */
public final class l_2 {
    public Object a;
    public Object b;
    /** The count text of a binding that has one (the selected-files page), else null. */
    public TextView countText;

    public l_2() {
    }

    public l_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }

    /** Binds a one-text item: the root and its text view. */
    public static l_2 f(View root) {
        return new l_2(root, findText(root));
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
