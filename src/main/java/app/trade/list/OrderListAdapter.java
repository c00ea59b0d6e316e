/*
 * Adapts a list of trades for a RecyclerView, plus one trailing footer that reports paging state.
 * getItemCount adds one for the footer, getItemViewType sends positions past the trades to
 * listFoot, onCreateViewHolder builds the matching holder, and onBindViewHolder fills either the
 * footer text or a trade card. Through owner, a TradeListActivity.OrderCallback, binding the
 * footer while the activity's view model reports loadSuccess posts a task on the activity's list
 * view. Callers set trades and loadState directly, and the adapter sends no change notification
 * itself.
 */
package app.trade.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.l_2;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ActionClickListener;
import log.Logger;
import paging.PageLoadState;
import app.payment.TradeStatus;
import app.ui.binding.ItemTradeCommonBinding;

import com.bumptech.glide.Glide;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.payment.Trade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Logger logger = new Logger("OrderListAdapter");

    @Override
    public final int getItemCount() {
        // This is always the trade count plus one, so with no trades the list shows just the
        // footer.
        return trades.size() + 1;
    }

    public enum ItemType {
        listFoot, common
    }

    public List<Trade> trades = new ArrayList<>();
    /**
     * Starts at loadSuccess, so the footer shows the success text until a caller changes it.
     */
    public PageLoadState loadState = PageLoadState.loadSuccess;
    public final OnTradeClickListener owner;

    @Override
    public final int getItemViewType(int position) {
        // Positions 0 to size-1 are trades and position size is the footer; with 3 trades,
        // positions 0–2 are common and 3 is listFoot.
        return position >= trades.size() ? ItemType.listFoot.ordinal() : ItemType.common.ordinal();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LoadStateViewHolder) {
            // 列表底部
            LoadStateViewHolder stateViewHolder = (LoadStateViewHolder) holder;
            String stateText = "";
            // loadComplete, and any state not listed, leaves the footer text empty.
            if (PageLoadState.loading.equals(loadState)) {
                stateText = "加载中";
            } else if (PageLoadState.loadFail.equals(loadState)) {
                stateText = "加载失败，点击重试";
            } else if (PageLoadState.loadSuccess.equals(loadState)) {
                stateText = "加载成功";
            } else if (PageLoadState.loadComplete.equals(loadState)) {
                stateText = "";
            }
            stateViewHolder.stateText.setText(stateText);
            if (owner != null) {
                TradeListActivity.OrderCallback listenerAdapter = (TradeListActivity.OrderCallback) owner;
                TradeListActivity activity = listenerAdapter.outer;
                // Stops before posting anything to an activity that is finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // This checks the view model's LiveData state, not this adapter's loadState field.
                // Posting runs the callback after this bind call returns instead of during the
                // RecyclerView's layout pass.
                if (PageLoadState.loadSuccess.equals(activity.viewModel.loadState.getValue())) {
                    activity.listView.post(new l_2(listenerAdapter, 7));
                }
            }
        } else if (holder instanceof TradeViewHolder) {
            // 普通item
            Trade trade = trades.get(position);
            logger.debug("data category : %s at pos %d", trade.getCategory(), position);

            TradeViewHolder tradeViewHolder = (TradeViewHolder) holder;
            tradeViewHolder.trade = trade;
            ItemTradeCommonBinding binding = tradeViewHolder.binding;

            // createTime is in seconds and is scaled to milliseconds for the formatter; for
            // example, 60 becomes 60000.
            binding.orderTimeValue.setText(TradeViewHolder.DATE_FORMAT.format(trade.getCreateTime() * 1000L));

            // 订单状态
            TradeStatus tradeStatus = trade.getStatus();
            boolean importantStatus = TradeStatus.complete.equals(tradeStatus) || TradeStatus.refund.equals(tradeStatus);
            // Only complete and refund use the holder's stress color; every other status uses
            // opaque grey.
            int textColor = importantStatus ? tradeViewHolder.stressColor : 0xff666666;
            binding.commonOrderState.setTextColor(textColor);
            String status;
            if (TradeStatus.complete.equals(tradeStatus)) {
                status = "已完成";
            } else if (TradeStatus.payed.equals(tradeStatus)) {
                status = "正在处理";
            } else if (TradeStatus.delivering.equals(tradeStatus)) {
                status = "寄件中";
            } else if (TradeStatus.refund.equals(tradeStatus)) {
                status = "已退款";
            } else {
                // Any status not matched above, including null, gets the generic in-progress
                // label.
                status = "处理中";
            }
            binding.commonOrderState.setText(status);

            binding.orderTitle.setText(trade.getTitle());

            // A null or empty subtitle hides the view with GONE. Since holders are recycled, the
            // other branch has to set VISIBLE again.
            if (TextUtils.isEmpty(trade.getSubTitle())) {
                binding.orderSubTitle.setVisibility(View.GONE);
            } else {
                binding.orderSubTitle.setVisibility(View.VISIBLE);
                binding.orderSubTitle.setText(trade.getSubTitle());
            }

            // The cover follows the same rule: it is hidden when there is no URL and otherwise
            // loaded by Glide into the reused image view.
            if (TextUtils.isEmpty(trade.getCover())) {
                binding.orderCoverImg.setVisibility(View.GONE);
            } else {
                binding.orderCoverImg.setVisibility(View.VISIBLE);
                Glide.with(tradeViewHolder.itemView.getContext())
                        .load(trade.getCover())
                        .into(binding.orderCoverImg);
            }

            // The price is divided by 100 before printing, so 1999 shows as ￥19.99; Locale.CHINA
            // keeps '.' as the decimal separator.
            String priceString = String.format(Locale.CHINA, "￥%.2f", trade.getPrice() / 100f);
            binding.orderPrice.setText(priceString);

            binding.orderIdValue.setText(trade.getOrderId());
        }
    }

    public OrderListAdapter(TradeListActivity.OrderCallback onTradeClickListener) {
        owner = onTradeClickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from the ordinals in getItemViewType, and any value other than listFoot
        // gets a trade card.
        if (viewType == ItemType.listFoot.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_state, parent, false);
            LoadStateViewHolder loadStateViewHolder = new LoadStateViewHolder(itemView);
            // A tap on the footer goes to ActionClickListener with this adapter and the code 20.
            itemView.setOnClickListener(new ActionClickListener(this, 20));
            return loadStateViewHolder;
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_common, parent, false);
            return new TradeViewHolder(itemView, owner);
        }
    }
}
