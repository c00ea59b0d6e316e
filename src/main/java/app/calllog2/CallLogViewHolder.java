/*
 * Shows one selectable call log entry in the selection list. bind takes a SelectData<CallLogInfo>
 * and fills the name, number, time, avatar and call type icon from it, showing the check mark when
 * the item is selected. The nested ItemFactory creates holders from the item layout and hands
 * itself to each one as the click listener.
 */
package app.calllog2;

import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CallLogItemBinding;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.wykc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import recycler.BaseViewHolder;

import views.ViewFinder;

public final class CallLogViewHolder extends BaseViewHolder
{
	/**
	 * Shared by all holders. It renders the entry's millisecond timestamp as, for example,
	 * 2020.01.02 13:04:05.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
	public final CallLogItemBinding binding;
	/**
	 * Item most recently bound to this holder, or null when bind received null.
	 */
	public SelectData<CallLogInfo> boundItem;

	public CallLogViewHolder(View itemView, ItemClickListener listener) {
		super(itemView);
		this.binding = CallLogItemBinding.bind(itemView);
		// Row clicks are forwarded to the listener with code 1 together with this holder.
		itemView.setOnClickListener(new select.HolderClickListener(1, this, listener));
	}

	@Override
	public final void bind(Object data) {
		boundItem = (SelectData<CallLogInfo>) data;
		if (boundItem != null) {
			boolean isSelected = boundItem.isSelected();
			CallLogInfo callLog = boundItem.data;
			String callFrom = callLog.getName();
			// Uses the contact name as the title, or the number when the name is null or empty.
			String title = TextUtils.isEmpty(callFrom) ? callLog.getNumber() : callFrom;
			((TextView) binding.callLogName).setText(title);
			((TextView) binding.callFrom).setText(callLog.getNumber());
			((AppCompatImageView) binding.selectFlag).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
			((TextView) binding.callTime).setText(DATE_FORMAT.format(new Date(callLog.getDate())));
			// A nameless entry shows a generic image on a grey card. A named entry shows its first
			// character on a colour derived from the name, so the same name always gets the same
			// colour.
			if (TextUtils.isEmpty(callLog.getName())) {
				((TextView) binding.callLogIcon).setText("");
				((AppCompatImageView) binding.callLogImageIcon).setVisibility(View.VISIBLE);
				((CardView) binding.callLogIconLayout).setCardBackgroundColor(0xffcacaca);
			} else {
				((CardView) binding.callLogIconLayout).setCardBackgroundColor(ViewFinder.colorForText(callLog.getName()));
				((AppCompatImageView) binding.callLogImageIcon).setVisibility(View.GONE);
				((TextView) binding.callLogIcon).setText(callLog.getName().substring(0, 1));
			}
			// Missed and rejected calls are drawn in red. Any other type clears the icon and uses the
			// default dark colour.
			int type = callLog.getType();
			int color;
			if (type == CallLog.Calls.INCOMING_TYPE) {
				((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_in);
				color = 0xff1b1b1b;
			} else if (type == CallLog.Calls.OUTGOING_TYPE) {
				((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_out);
				color = 0xff1b1b1b;
			} else if (type == CallLog.Calls.MISSED_TYPE) {
				((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_miss);
				color = 0xffdc5555;
			} else if (type == CallLog.Calls.REJECTED_TYPE) {
				((AppCompatImageView) binding.callLogType).setImageResource(R.drawable.ic_phone_refused);
				color = 0xffdc5555;
			} else {
				((AppCompatImageView) binding.callLogType).setImageDrawable(null);
				color = 0xff1b1b1b;
			}
			((TextView) binding.callLogName).setTextColor(color);
		}
	}

	/**
	 * Any subclass serves as both holder factory and click listener, so each holder it creates
	 * gets the factory as its listener.
	 */
	public static abstract class ItemFactory implements BaseViewHolder.RecyclerViewHolderFactory<SelectData<CallLogInfo>>, ItemClickListener
	{
		@Override
		public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
			// Builds the row view from item_calllog_list_select without attaching it to the
			// parent, since RecyclerView attaches it later.
			View itemView = androidx.activity.result.d.e(parent, R.layout.item_calllog_list_select, parent, false);
			return new CallLogViewHolder(itemView, this);
		}
	}

	public interface ItemClickListener
	{
	}
}
