/*
 * Holds the order list's footer row, which shows load-state text. defaultType equals the adapter's
 * listFoot ordinal, so the holder and the adapter agree on the footer's view type.
 */
package app.trade.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.wykc.R;

public final class LoadStateViewHolder extends RecyclerView.ViewHolder {

    public final static int defaultType = OrderListAdapter.ItemType.listFoot.ordinal();

    final TextView stateText;

    public LoadStateViewHolder(View itemView) {
        super(itemView);
        stateText = itemView.findViewById(R.id.load_state);
    }
}
