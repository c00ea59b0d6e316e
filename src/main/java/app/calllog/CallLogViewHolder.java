/*
 * Renders one CallLogInfo as a list row. Each row shows a title, the number, a formatted time, an
 * avatar and a call-type icon. The avatar is either a coloured initial or a placeholder image, and
 * the call-type icon also decides the title colour. Each field the row shows is set again on every
 * non-null bind, because RecyclerView reuses holders across rows. The nested factory inflates the
 * row layout and wraps it in this holder.
 */
package app.calllog;

import app.lan.pcbrowser.NoopClickListener;
import app.ui.binding.CallLogItemBinding;

import android.provider.CallLog;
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

public final class CallLogViewHolder extends BaseViewHolder {

    /**
     * Formats epoch milliseconds as year.month.day hour:minute:second in 24-hour time, using the
     * default time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);

    public final CallLogItemBinding binding;

    public CallLogInfo callLog;

    public CallLogViewHolder(View itemView) {
        super(itemView);

        binding = CallLogItemBinding.bind(itemView);

        // The click listener is set once per holder at construction, not on each bind.
        itemView.setOnClickListener(new NoopClickListener(1));
    }

    @Override
    public final void bind(Object data) {
        // A null item skips all updates and leaves the views as they were after the holder's last
        // bind.
        this.callLog = (CallLogInfo) data;

        if (this.callLog != null) {

            // A null or empty name falls back to the number for the title.
            String name = callLog.getName();
            ((TextView) binding.callLogName).setText(TextUtils.isEmpty(name) ?
                    callLog.getNumber() : name);

            ((TextView) binding.callFrom).setText(callLog.getNumber());

            ((AppCompatImageView) binding.selectFlag).setVisibility(View.GONE);
            ((TextView) binding.callTime).setText(DATE_FORMAT.format(new Date(callLog.getDate())));


            // TextUtils.isEmpty treats null as empty, so the substring below only ever sees a name
            // of at least one character. Empty names get a grey card with the placeholder image
            // instead of a letter.
            if (TextUtils.isEmpty(callLog.getName())) {
                ((TextView) binding.callLogIcon).setText("");
                ((AppCompatImageView) binding.callLogImageIcon).setVisibility(View.VISIBLE);
                ((CardView) binding.callLogIconLayout).setCardBackgroundColor(0xffcacaca);
            } else {

                ((CardView) binding.callLogIconLayout).setCardBackgroundColor(
                        ViewFinder.colorOf(callLog.getName()));

                ((AppCompatImageView) binding.callLogImageIcon).setVisibility(View.GONE);
                ((TextView) binding.callLogIcon).setText(
                        callLog.getName().substring(0, 1));
            }

            // Missed and rejected calls turn the title red. Incoming and outgoing keep the dark
            // default. Any other type keeps the default colour and clears the image.
            int color = 0xff1b1b1b;
            switch (callLog.getType()) {
                case CallLog.Calls.MISSED_TYPE:
                    color = 0xffdc5555;
                    ((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_miss);
                    break;
                case CallLog.Calls.REJECTED_TYPE:
                    color = 0xffdc5555;
                    ((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_refused);
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    ((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_in);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    ((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_out);
                    break;
                default:
                    ((AppCompatImageView) binding.callLogType).setImageDrawable(null);
                    break;
            }
            ((TextView) binding.callLogName).setTextColor(color);
        }
    }


    /**
     * This class is abstract and its create method is final, so a subclass only makes the factory
     * instantiable.
     */
    public static abstract class ViewHolderFactory
            implements BaseViewHolder.RecyclerViewHolderFactory<CallLogInfo> {

        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // is still passed so the layout params resolve against it.
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_calllog_list_select, parent, false);

            return new CallLogViewHolder(itemView);
        }
    }
}
