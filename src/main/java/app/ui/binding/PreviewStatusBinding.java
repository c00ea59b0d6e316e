/*
 * Holds up to six values in Object fields, tagged by kind: each constructor sets kind to a fixed
 * number (3, 0 or 2) and assigns its arguments in its own pattern. bind looks up four children of
 * a RelativeLayout root and builds the kind 2 form. toString formats the fields as an
 * authCode/resultStatus/memo/result string only when kind is 4, and otherwise defers to
 * Object.toString. Two static helpers trim a leading prefix or surrounding double quotes from a
 * string.
 */
package app.ui.binding;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

public final class PreviewStatusBinding {
    /**
     * Kind 3 form: every field holds the argument of the same name.
     */
    public PreviewStatusBinding(FrameLayout root,
                                TextView rootLayout,
                                TextView statusBar,
                                TextView statusSize,
                                TextView mediaPager,
                                TextView timeDuration) {
        this.kind = 3;
        this.root = root;
        this.rootLayout = rootLayout;
        this.statusBar = statusBar;
        this.statusSize = statusSize;
        this.mediaPager = mediaPager;
        this.timeDuration = timeDuration;
    }
    /**
     * The fields are typed Object so that each constructor can store differently typed views;
     * toString's kind 4 branch casts them to String, so for that kind they must hold strings or
     * null.
     */
    public final int kind;
    public final Object rootLayout;
    public final Object statusBar;
    public final Object root;
    public final Object statusSize;
    public final Object mediaPager;
    public final Object timeDuration;

    /**
     * Kind 0 form with shifted slots: rootView goes to rootLayout, the FrameLayout to root, the
     * RecyclerView to mediaPager and the toolbar to timeDuration.
     */
    public PreviewStatusBinding(RelativeLayout rootView,
                                RelativeLayout bottomStatusBar,
                                FrameLayout mediaPager,
                                AppCompatTextView statusSize,
                                RecyclerView timeDuration,
                                CommonToolbar timeTest) {
        this.kind = 0;
        this.rootLayout = rootView;
        this.statusBar = bottomStatusBar;
        this.root = mediaPager;
        this.statusSize = statusSize;
        this.mediaPager = timeDuration;
        this.timeDuration = timeTest;
    }

    /**
     * Kind 2 form, built by bind; each field matches its parameter name.
     */
    public PreviewStatusBinding(RelativeLayout rootView,
                                RelativeLayout bottomStatusBar,
                                RelativeLayout root,
                                PreviewViewPager mediaPager,
                                AppCompatTextView statusSize,
                                AppCompatTextView timeDuration) {
        this.kind = 2;
        this.rootLayout = rootView;
        this.statusBar = bottomStatusBar;
        this.root = root;
        this.mediaPager = mediaPager;
        this.statusSize = statusSize;
        this.timeDuration = timeDuration;
    }

    /**
     * Returns {@code result} without its first {@code ignoreKey.length()} characters.
     */
    public static String stripPrefix(String ignoreKey, String result) {
        // Only that many characters are dropped, with no check of what they are, so
        // stripPrefix("ab", "xycd") gives "cd"; a result shorter than the key throws
        // StringIndexOutOfBoundsException.
        return result.substring(ignoreKey.length(), result.length());
    }

    /**
     * Removes one leading and one trailing double quote, if present.
     */
    public static String stripQuotes(String result) {
        // TextUtils.isEmpty is true for null and for an empty string, so both come back unchanged.
        if (!TextUtils.isEmpty(result)) {
            if (result.startsWith("\"")) {
                // replaceFirst takes a regex, but a lone double quote is literal there, and
                // because the string starts with one, exactly the leading quote is removed.
                result = result.replaceFirst("\"", "");
            }
            // Checked on the already trimmed string: a lone quote is empty after the first step,
            // so nothing more is cut, while "\"abc\"" becomes "abc".
            if (result.endsWith("\"")) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // Only kind 4 has a custom format; every other kind uses Object.toString.
        switch (kind) {
            case 4:
                // The text shows mediaPager as authCode, rootLayout as resultStatus, root as memo
                // and statusBar as result; the partly built StringBuilder, that last value and the
                // closing brace go to p, and its result is returned.
                return androidx.activity.result.d.p(new StringBuilder("authCode={").append((String) mediaPager)
                        .append("}; resultStatus={").append((String) rootLayout).append("}; memo={")
                        .append((String) root).append("}; result={"), (String) statusBar, "}");
        }
        return super.toString();
    }

    /**
     * Requires bottom_status_bar, media_pager, status_size and time_duration, in that order.
     */
    public static PreviewStatusBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.bottom_status_bar;
            RelativeLayout bottomStatusBar =
                    (RelativeLayout) views.ViewFinder.findChildViewById(rootView, R.id.bottom_status_bar);
            if (bottomStatusBar != null) {
                // The cast runs once bottom_status_bar is found; a root that is not a
                // RelativeLayout throws ClassCastException here.
                RelativeLayout root = (RelativeLayout) rootView;

                id = R.id.media_pager;
                PreviewViewPager mediaPager =
                        (PreviewViewPager) views.ViewFinder.findChildViewById(rootView, R.id.media_pager);
                if (mediaPager != null) {
                    id = R.id.status_size;
                    AppCompatTextView statusSize =
                            (AppCompatTextView) views.ViewFinder.findChildViewById(rootView, R.id.status_size);
                    if (statusSize != null) {
                        id = R.id.time_duration;
                        AppCompatTextView timeDuration =
                                (AppCompatTextView) views.ViewFinder.findChildViewById(rootView, R.id.time_duration);
                        if (timeDuration != null) {

                            // The argument types match only the third constructor, so the result
                            // has kind 2, and rootLayout and root both hold the same root view.
                            return new PreviewStatusBinding(root, bottomStatusBar,
                                                            root, mediaPager, statusSize, timeDuration
                                                           );
                        }
                    }
                }
            }
            // Reached when any lookup returns null, with id still holding that lookup's ID.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
