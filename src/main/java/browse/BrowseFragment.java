package browse;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A list page (the contact picker's list) whose action buttons go through
 * app.click.ClickDispatcher 12 to {@link #onActionClick}, which hands the tap to the page's own
 * onClick.
 */
public abstract class BrowseFragment extends Fragment {

    public BrowseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /** One of the page's action buttons was tapped. */
    public final void onActionClick(View v) {
        onClick(v);
    }

    public abstract void onClick(View v);
}
