package browse;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A browsing page whose action buttons go through app.click.ClickDispatcher 12 to
 * {@link #onActionClick}; each page decides what its buttons do.
 */
public abstract class BrowseFragment extends Fragment {

    public BrowseFragment() {
    }

    public BrowseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /** One of the page's action buttons was tapped. */
    public abstract void onActionClick(View v);
}
