/*
 * Shows an error's message as a short toast on the point list fragment.
 */
package transfer.point;

import android.widget.Toast;

import io.reactivex.functions.Consumer;

public final class ErrorToastConsumer implements Consumer {
    public final PointListFragment fragment;

    public ErrorToastConsumer(PointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) throws Exception {
        // The value must be a Throwable; a null message yields an empty toast.
        Throwable error = (Throwable) o;
        Toast.makeText(fragment.requireContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
