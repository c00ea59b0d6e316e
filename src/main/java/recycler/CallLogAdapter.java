/*
 * Adapts a list of items to rows: the factory builds each row, and onBindViewHolder hands that row
 * the item at its position. setItems, and submitList and setData which only call it, swap the
 * whole list at once and redraw every row.
 */
package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows come from a {@link BaseViewHolder.RecyclerViewHolderFactory}.
 */
public class CallLogAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    public final BaseViewHolder.RecyclerViewHolderFactory<T> factory;

    public List<T> items = new ArrayList<>();

    public CallLogAdapter(BaseViewHolder.RecyclerViewHolderFactory<T> factory) {
        this.factory = factory;
    }

    /**
     * Shows the given items in place of the current ones; null shows none.
     */
    public void setItems(List<T> items) {
        this.items = items;
        // Redraws every row, because no difference between the old and the new list is worked out.
        notifyDataSetChanged();
    }

    public void submitList(List<T> items) {
        setItems(items);
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return factory.onCreateViewHolder((RecyclerView) parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(items.get(position));
    }
}
