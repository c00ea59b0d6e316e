package listener;

import android.view.View;

import com.quavetia.app.transfer.widget.TransResourceView;

import model.TransResourceType;

/**
 * Row click listener: kind 4 reports the row's resource type to the TransResourceView's callback.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ItemClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 4: {
                TransResourceView view = (TransResourceView) target;
                // Clicks before a callback is set are dropped.
                if (view.callback != null) view.callback.onItemClick((TransResourceType) payload);
                break;
            }
        }
    }
}
