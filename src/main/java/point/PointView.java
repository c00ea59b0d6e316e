/*
 * Shows one PointLandData per row and keeps the bound point in a field that the click listener
 * reads at tap time, so a recycled row reports the point it was last bound to. PointListenerBase
 * is both the row factory and the tap receiver: onCreateViewHolder passes itself as each new row's
 * listener, and subclasses supply onPointLanded.
 */
package point;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.PointLandData;
import com.quavetia.app.wykc.R;

import recycler.BaseViewHolder;

/**
 * One row of the nearby-device list: the device name and its address. A tap hands the point to
 * the listener that created the row.
 */
public final class PointView extends BaseViewHolder<PointLandData> {

    public final TextView pointName;
    public final TextView pointHost;
    public final PointListenerBase listener;
    public PointLandData point;

    public PointView(View itemView, PointListenerBase listener) {
        super(itemView);
        this.listener = listener;
        this.pointName = itemView.findViewById(R.id.point_name);
        this.pointHost = itemView.findViewById(R.id.point_host);
        itemView.setOnClickListener(v -> {
            // A row tapped before its first bind has no point and reports nothing.
            if (point != null) {
                this.listener.onPointLanded(point);
            }
        });
    }

    @Override
    public void bind(Object data) {
        point = (PointLandData) data;
        // With no land or no device, the name falls back to the host, so both lines show the host.
        // bind needs a non-null point.
        pointName.setText(point.land != null && point.land.device != null ? point.land.device.toString() : point.host);
        pointHost.setText(point.host);
    }

    /**
     * Creates the rows and receives the tapped point.
     */
    public static abstract class PointListenerBase implements BaseViewHolder.RecyclerViewHolderFactory<PointLandData> {

        public abstract void onPointLanded(PointLandData point);

        @Override
        public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params and leaves attaching to the RecyclerView.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_view, parent, false);
            return new PointView(itemView, this);
        }
    }
}
