/*
 * Routes RxJava Consumer and Action callbacks and LiveData Observer callbacks to several screens
 * and services, choosing the branch by the integer kind given at construction and casting target
 * to the type that branch expects. accept handles kinds 0, 2, 3 and 4, and treats any other value
 * as the FTP server case. onChanged handles kinds 1 and 7, and treats any other value as the
 * preview fragment case. run ignores kind and always treats target as an upload session. Matching
 * kind to target is the caller's job, because a mismatch fails with a ClassCastException at the
 * cast.
 */
package app.callbacks;

import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import agreement.ui.AgreementViewModel;
import agreement.ui.UserAgreementFragment;

import app.trade.list.OrderListAdapter;

import model.ContractType;
import paging.PageLoadState;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.page.uc.suggestion.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.page.welcome.WelcomeActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.service.lan.UploadSession;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import gallery.ItemGridFragment;
import gallery.ItemPreviewFragment;

import album.MediaPreviewPagerAdapter;

import ftp.FtpServerImpl;

import config.ConfigStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合回调类：根据 kind 将 Consumer、Observer 与 Task 的回调分派到 target 对象
 *
 * @see functions.Task
 * @see functions.Consumer
 */
public final class DispatchCallback implements Consumer, Observer, Action {

    /**
     * target 实例的具体类型，决定执行哪段回调
     */
    public final int kind;
    /**
     * Object that the chosen branch casts and acts on; its runtime class must match what the
     * branch for kind expects.
     */
    public final Object target;

    /**
     * Stores both values as given; nothing checks that the kind fits the target's class.
     */
    public DispatchCallback(Object t, int k) {
        kind = k;
        target = t;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0 -> {
                SuggestionActivity activity = (SuggestionActivity) target;
                Toast.makeText(activity, "提交失败，请联系客服", Toast.LENGTH_SHORT).show();
            }
            case 2 -> {
                var activity = (UpdateActivity) target;
                var isSetLevel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
                var percent = (float) obj;
                activity.logger.logFormat("progress -> %.1f", percent);
                var progressBar = activity.binding.progressBar;
                // Converts the fraction to a whole percent: 0.456 * 100 = 45.6 rounds to 46, while
                // the log line above prints the raw fraction as 0.5.
                var newValue = Math.round(percent * 100);
                // From API 24 the change is animated; older devices call setProgress
                // directly.
                if (isSetLevel) {
                    progressBar.setProgress(newValue, true);
                } else {
                    progressBar.setProgress(newValue);
                }
            }
            case 3 -> {
                var activity = (WelcomeActivity) target;
                var userCheck = activity.agreementViewModel;
                var ucContract = userCheck.userAgreement;
                var privacy = userCheck.privacyPolicy;
                // Starts as not accepted, so a missing user agreement or privacy policy counts as
                // unaccepted and brings up the agreement screen.
                var isAccept = false;
                if (ucContract != null && privacy != null) {
                    var configStore = ConfigStore.Holder.INSTANCE;
                    var ucAccepted = configStore.isAccepted(ucContract);
                    var privacyAccepted = configStore.isAccepted(privacy);
                    isAccept = ucAccepted && privacyAccepted;
                }
                if (!isAccept) {
                    var fmManager = activity.getSupportFragmentManager();
                    var transaction = fmManager.beginTransaction();
                    var fragment = new UserAgreementFragment();
                    fragment.setArguments(new Bundle());
                    // Adds the agreement fragment into fragment_root under the tag ContractCheck;
                    // on this path onContractsAccepted is not called.
                    transaction.add(R.id.fragment_root, fragment, "ContractCheck");
                    transaction.commit();
                } else {
                    activity.onContractsAccepted();
                }
            }
            case 4 -> {
                var viewModel = (AgreementViewModel) target;
                // Boolean.TRUE.equals turns null or any non-Boolean value into false; the result
                // is only logged, and both contracts are reloaded from ConfigStore whatever its
                // value.
                var result = Boolean.TRUE.equals(obj);
                viewModel.logger.log("start check result : " + result);
                var configStore = ConfigStore.Holder.INSTANCE;
                viewModel.privacyPolicy = configStore.getContract(ContractType.Privacy);
                viewModel.userAgreement = configStore.getContract(ContractType.ComUser);
            }
            // Any kind not listed above lands here, so target must then be an FtpServerImpl.
            default -> {
                var server = (FtpServerImpl) target;
                server.logger.log("commit ok");
            }
        }
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 1 -> {
                TradeListActivity activity = (TradeListActivity) target;
                // Reads the load state once, so the adapter and the empty-view test below use the
                // same value.
                PageLoadState state = activity.viewModel.loadState.getValue();
                List trades = (List) obj;
                OrderListAdapter adapter = activity.adapter;
                adapter.loadState = state;
                // A null list is replaced by an empty one, so the adapter never holds null.
                adapter.trades = trades == null ? new ArrayList<>() : trades;
                adapter.notifyDataSetChanged();

                // The empty view appears only when there are no trades and loading has completed;
                // an empty list that is still loading keeps the list visible.
                if ((trades == null || trades.size() == 0) && PageLoadState.loadComplete.equals(state)) {
                    ((RecyclerView) activity.binding.tradeList).setVisibility(View.GONE);
                    ((AppCompatTextView) activity.binding.emptyView).setVisibility(View.VISIBLE);
                } else {
                    ((RecyclerView) activity.binding.tradeList).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) activity.binding.emptyView).setVisibility(View.GONE);
                }
            }
            case 7 -> {
                var activity = (MediaPickerActivity) target;
                var previewMode = (boolean) obj;
                FragmentTransaction transaction;
                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putParcelable("selection", activity.selection);
                Fragment fragment;
                String tag;
                // True picks the preview fragment and shows contentView; false picks the grid and
                // hides it. Both get the same selection bundle.
                if (previewMode) {
                    ((AppCompatImageView) activity.binding.contentView).setVisibility(View.VISIBLE);
                    var fm = activity.getSupportFragmentManager();
                    transaction = fm.beginTransaction();
                    tag = "preview";
                    fragment = new ItemPreviewFragment();
                } else {
                    ((AppCompatImageView) activity.binding.contentView).setVisibility(View.GONE);
                    var fm = activity.getSupportFragmentManager();
                    transaction = fm.beginTransaction();
                    tag = "grid";
                    fragment = new ItemGridFragment();
                }
                fragment.setArguments(fragmentArgs);
                // replace removes whatever fragment is already in media_container, so switching
                // modes never stacks preview on grid.
                transaction.replace(R.id.media_container, fragment, tag);
                transaction.commit();
            }
            // Any kind other than 1 or 7 lands here, with target an ItemPreviewFragment.
            default -> {
                ItemPreviewFragment fragment = (ItemPreviewFragment) target;
                List items = (List) obj;
                MediaPreviewPagerAdapter adapter = fragment.adapter;
                adapter.items = items;
                // 通知 ViewPager 及已注册的观察者数据已变化
                adapter.notifyDataSetChanged();
                // The pager position is read after the data change, so updateCurrentItem gets the
                // item at that index from the new list.
                int currentItem = ((PreviewViewPager) fragment.binding.viewPager).getCurrentItem();
                fragment.updateCurrentItem(currentItem, adapter.getMediaItem(currentItem));
            }
        }
    }

    /**
     * Finishes an upload: it clears pendingAction, marks progress finished with the final
     * processed size, sends one last progress update, then cancels the upload notification and
     * leaves the foreground.
     */
    @Override
    public final void run() {
        UploadSession obj = (UploadSession) target;
        obj.pendingAction = null;
        PercentData ret = obj.progress;
        ret.finish();
        ret.setProcessed(obj.transfer.stats.getSizeProcessed());
        obj.notifyProgress();
        // The session's callback must be a LanTransService.TransferCallback, whose outer service
        // owns the notification manager.
        LanTransService service = ((LanTransService.TransferCallback) obj.callback).outerService;
        service.notificationHelper.manager.cancel("upload", obj.notificationId);
        // From API 24 the flags overload is used; flag value 1 is STOP_FOREGROUND_REMOVE, which
        // matches the boolean true used on older releases.
        if (Build.VERSION.SDK_INT >= 24)
            service.stopForeground(1);
        else
            service.stopForeground(true);
    }
}
