package androidx.activity.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Small helpers that the app's code calls from many places under this short name: inflating a
 * list row, starting a fragment transaction and finishing a built-up string.
 */
public final class d {

    private d() {
    }

    /** Inflates layoutId from the context of parent into root. */
    public static View e(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /** Starts a transaction on manager; owner is the same manager at every call. */
    public static FragmentTransaction f(FragmentManager manager, FragmentManager owner) {
        return manager.beginTransaction();
    }

    /** Appends value and suffix to builder and returns the whole text. */
    public static String p(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
