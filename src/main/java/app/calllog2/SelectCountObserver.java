/*
 * Keeps the selection buttons and confirm label in step with the selected count. On each change it
 * sets the two option views' selected state from the view model's two checks and writes
 * "count/total" into the confirm text.
 */
package app.calllog2;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quavetia.app.wykc.R;

import java.util.Locale;

public final class SelectCountObserver implements Observer
{
	public final CallLogSelectFragment fragment;

	public SelectCountObserver(CallLogSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(Object t) {
		Integer count = (Integer) t;
		boolean hasSelected = this.fragment.viewModel.hasSelection();
		boolean isAllSelected = this.fragment.viewModel.isAllSelected();
		((TextView) this.fragment.binding.partOptionView).setSelected(isAllSelected);
		((TextView) this.fragment.binding.allOptionView).setSelected(hasSelected);
		((TextView) this.fragment.binding.confirmView).setText(
				this.fragment.getResources().getString(R.string.tip_confirm_format, String.format(Locale.CHINA, "%d/%d", count, this.fragment.viewModel.items.size())));
	}
}
