/*
 * Binds one CallLogInfo to a call-log row. The row shows the name, falling back to the number; the
 * number; and the call time. The avatar is either the name's first character on a colour derived
 * from the name, or a generic image on grey when there is no name. A type icon is set, and the
 * name is coloured red for missed and refused calls. The nested factory inflates the row layout
 * and wraps it in a holder, which attaches its click listener.
 */
package app.transfer.calllog;

import app.ui.binding.CallLogItemBinding;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.wykc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import recycler.BaseViewHolder;
import views.ViewFinder;

public final class CallLogHolder extends BaseViewHolder {

    /**
     * Static and shared by all rows. SimpleDateFormat keeps mutable state, so this instance must
     * only be used from one thread, here the UI thread that binds rows.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
    public final CallLogItemBinding binding;
    public CallLogInfo callLog;

    public CallLogHolder(View v) {
        super(v);
        binding = CallLogItemBinding.bind(v);
        v.setOnClickListener(new CallLogClickListener());
    }

    @Override
    public final void bind(Object data) {
        // The holder keeps the cast item in callLog. A null item skips every update, so the row
        // keeps whatever the previous bind set.
        callLog = (CallLogInfo) data;
        if (callLog != null) {
            // An item whose name is null or empty shows its number in the name slot as well as in
            // callFrom.
            final String name = callLog.getName();
            ((TextView) binding.callLogName).setText(TextUtils.isEmpty(name) ? callLog.getNumber() : name);
            ((TextView) binding.callFrom).setText(callLog.getNumber());
            ((TextView) binding.callTipSplit).setVisibility(View.GONE);
            ((TextView) binding.callTime).setText(DATE_FORMAT.format(new Date(callLog.getDate())));
            // Both branches set the same three views, so a recycled row never keeps the avatar of
            // its previous item.
            if (TextUtils.isEmpty(callLog.getName())) {
                ((TextView) binding.callLogIcon).setText("");
                ((AppCompatImageView) binding.callLogImageIcon).setVisibility(View.VISIBLE);
                ((CardView) binding.callLogIconLayout).setCardBackgroundColor(0xFFCACACA);
            } else {
                ((CardView) binding.callLogIconLayout).setCardBackgroundColor(ViewFinder.colorOf(callLog.getName()));
                ((AppCompatImageView) binding.callLogImageIcon).setVisibility(View.GONE);
                ((TextView) binding.callLogIcon).setText(callLog.getName().substring(0, 1));
            }
            // Dark text is the default. Only type 3 (missed) and type 5 (refused) switch the name
            // to red. Types 1 and 2 change only the icon.
            int callTypeColor = 0xFF1B1B1B;
            switch (callLog.getType()) {
                case 1:
                    ((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_in);
                    break;
                case 2:
                    ((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_out);
                    break;
                case 3:
                    ((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_miss);
                    callTypeColor = 0xFFDC5555;
                    break;
                case 5:
                    ((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_refused);
                    callTypeColor = 0xFFDC5555;
                    break;
                // Any other type, for example 4, clears the icon so a recycled row does not show
                // the icon of its earlier item.
                default:
                    ((AppCompatImageView) binding.callLogType).setImageDrawable(null);
                    break;
            }
            ((TextView) binding.callLogName).setTextColor(callTypeColor);
        }
    }


    /**
     * Abstract; CallLogSelectFactory is its concrete subclass. It inflates with attachToRoot false
     * because RecyclerView attaches item views itself.
     */
    public abstract static class CallLogFactory implements BaseViewHolder.RecyclerViewHolderFactory<CallLogInfo> {

        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calllog_list_select, parent, false);
            return new CallLogHolder(itemView);
        }
    }
}
