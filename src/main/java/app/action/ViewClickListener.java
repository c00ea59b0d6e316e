/*
 * Handles row taps for two lists, picking the branch by kind. Kind 1 toggles an app in the
 * selection fragment's selected map, then refreshes that row and the selection buttons. Kind 6
 * passes the row's trade to the listener. The holder and the listener are plain Objects and are
 * cast per kind, so the types passed to the constructor must match the kind. Any other kind does
 * nothing.
 */
package app.action;

import android.view.View;

import app.trade.list.OnTradeClickListener;
import app.trade.list.TradeViewHolder;

/**
 * Row taps of the lists: kind 1 toggles an app of the selection page, kind 6 reports the tapped order of an order row.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object holder;
    public final Object listener;

    public ViewClickListener(int kind, Object holder, Object listener) {
        this.kind = kind;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                // An app row of the selection page: its tick toggles.
                app.apk.AppViewHolder row = (app.apk.AppViewHolder) holder;
                // A row that has not been bound yet has no appInfo, so its tap is ignored.
                if (row.appInfo != null) {
                    app.apk.select.ApkSelectFragment fragment = ((app.apk.select.FragmentHolder) listener).fragment;
                    java.util.HashMap selectedMap = fragment.viewModel.selectedMap;
                    String packageName = row.appInfo.getPackageName();
                    // remove returns the earlier value, and null means the app was not selected,
                    // so it is added. A selected package is removed and stays out.
                    if (selectedMap.remove(packageName) == null) {
                        selectedMap.put(packageName, row.appInfo);
                    }
                    // Only this row is re-bound, so its tick shows the new state.
                    fragment.adapter.notifyItemChanged(row.getAdapterPosition());
                    fragment.updateSelectionButtons();
                }
                break;
            }
            case 6: {
                TradeViewHolder row = (TradeViewHolder) holder;
                // For kind 6 the listener may be null, and the tap is then dropped.
                if (row.trade != null && listener != null) {
                    ((OnTradeClickListener) listener).onTradeClick(row.trade);
                }
                break;
            }
            default:
                break;
        }
    }
}
