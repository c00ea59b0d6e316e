package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one item of a {@link CallLogAdapter}.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the item at this row's position.
     */
    public abstract void bind(Object data);

    /**
     * Creates the rows of a {@link CallLogAdapter}.
     */
    public interface RecyclerViewHolderFactory<T> {

        BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType);
    }
}
