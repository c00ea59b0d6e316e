/*
 * Routes many unrelated UI and background callbacks through one class: the integer kind picks the
 * branch, and target is cast to whatever object that branch needs. It serves as an RxJava Consumer
 * and Function, a LiveData Observer and a window-insets listener, so one instance can be passed
 * wherever any of these is expected. Consumer branches update view models, activities, a download
 * task or the LAN upload notification. Observer branches refresh the order list footer or the
 * update screen. The Function branch runs a blocking network call, and the insets listener sizes a
 * view to the status bar.
 */
package app.callbacks;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.appcompat.widget.f1;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;

import api.ApiClient;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;
import com.quavetia.app.transfer.page.uc.suggestion.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.uc.vip.PayViewModel;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.service.lan.UploadSession;
import com.quavetia.app.transfer.service.lan.SmbDownloadTask;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;

import insets.InsetsHelper;

import java.util.List;

import paging.PageLoadState;

import app.transfer.net.TransMapper;

import app.permission.PermissionActivity;

import user.settings.UserBindState;
import user.settings.UserDataViewModel;

import app.trade.list.OrderListAdapter;

import update.UpdateDownloader;
import update.UpdateState;

import app.vip.ui.VipViewModel;

public final class UiCallback implements Consumer, Observer, Function, OnApplyWindowInsetsListener {
    /**
     * Each branch casts this to a different type, so a kind paired with the wrong target fails
     * with ClassCastException when the callback first runs.
     */
    public final Object target;
    /**
     * Chooses the branch in accept and onChanged; apply and onApplyWindowInsets read only target.
     */
    public final int kind;

    public UiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Only the status-bar top inset is used: a 72 px status bar gives the target view a
        // minimum height of 72 px, and Math.max keeps the value from going below zero.
        View targetView = (View) target;
        Insets systemWindowInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        targetView.setMinimumHeight(Math.max(0, systemWindowInsets.top));
        InsetsHelper.logger.info("listen inset-top : " + systemWindowInsets.top);
        // Returns the insets unconsumed, so views further down the hierarchy still receive them.
        return insets;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0: {
                Boolean result = (Boolean) obj;
                SuggestionActivity activity2 = (SuggestionActivity) target;

                // The toast shows whatever the Boolean holds, and the f1 runnable is posted 500 ms
                // later on the root view.
                Toast.makeText(activity2, "提交成功", Toast.LENGTH_SHORT).show();
                activity2.binding.rootView.postDelayed(new f1(activity2, 7), 500);
                break;
            }

            case 2: {
                Throwable throwable2 = (Throwable) obj;
                final TradeListActivity activity = (TradeListActivity) target;
                // No snackbar is shown once the activity is finishing or destroyed, or when the
                // error has no message.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    String message = throwable2.getMessage();
                    if (message != null) {
                        Snackbar.make(activity.binding.tradeList, message, Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            case 3: {
                User user2 = (User) obj;
                final UserDataViewModel viewModel = (UserDataViewModel) target;

                // The user is published before the bind state; a null or empty verify id counts as
                // unbind, because TextUtils.isEmpty accepts null.
                viewModel.user.setValue(user2);
                //更新绑定状态
                String verifyId = user2.getVerifyId();
                UserBindState state = TextUtils.isEmpty(verifyId) ? UserBindState.unbind : UserBindState.bind;
                viewModel.bindState.setValue(state);
                break;
            }

            case 5: {
                Throwable throwable = (Throwable) obj;
                PayViewModel payModel = (PayViewModel) target;
                // Any payment error returns the pay state to waitingPay.
                payModel.payState.setValue(PayViewModel.PayState.waitingPay);
                break;
            }

            case 6: {
                List<VipSku> skus = (List<VipSku>) obj;
                final VipViewModel viewModel2 = (VipViewModel) target;
                // The first SKU becomes the default selection, or null for an empty list; it is
                // set before skuList so observers of the list already see the selection.
                viewModel2.selectedSku = skus.size() > 0 ? skus.get(0) : null;
                viewModel2.skuList.setValue(skus);
                break;
            }

            case 8: {
                Disposable downloadState = (Disposable) obj;
                UpdateDownloader downloader = (UpdateDownloader) target;

                // Receives the Disposable handed over at subscription, so the state reads
                // downloading as soon as the download is subscribed.
                downloader.stateData.setValue(UpdateState.downloading);
                break;
            }

            case 9: {
                TypeProgress progress = (TypeProgress) obj;
                SmbDownloadTask downloadTask = (SmbDownloadTask) this.target;
                boolean isFinished = progress.isFinished();
                // The finished flag is taken from the same progress object, so the holder gets
                // both in one call.
                downloadTask.taskHolder.updateProgress(progress, isFinished);
                break;
            }

            case 10: {
                UploadSession uploadTask = (UploadSession) target;
                Disposable taskState = (Disposable) obj;
                String svrName = uploadTask.transfer.task.getDstDevice();
                LanTransService service = uploadTask.callback.outerService;
                // Both the notification body and its close_layout area open the upload screen for
                // this task id.
                Intent intent = LanUploadActivity.createIntent(service, uploadTask.taskId, false);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every upload share one
                // PendingIntent whose extras are replaced by the latest task; FLAG_IMMUTABLE is
                // required for PendingIntents on Android 12 and later.
                PendingIntent pendingIntent = PendingIntent.getActivity(service,
                        0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                String contentText = svrName + "共享上传中";
                RemoteViews contentView = new RemoteViews("com.quavetia.app.wykc",
                    R.layout.notification_layout);
                contentView.setOnClickPendingIntent(R.id.close_layout, pendingIntent);
                contentView.setTextViewText(R.id.running_title, contentText);

                // Posts on the "LanService" channel; the notification id from the session lets
                // later updates replace the same entry.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "LanService");
                builder.setContent(contentView);
                builder.setSmallIcon(R.drawable.ic_logo);
                builder.setContentIntent(pendingIntent);
                builder.setContentTitle(contentText);
                builder.setWhen(System.currentTimeMillis());
                // The timestamp is recorded but hidden.
                builder.setShowWhen(false);
                Notification notification = builder.build();
                service.updateNotification(uploadTask.notificationId, notification, "upload");
                break;
            }

            default: {
                // Branch for every kind without its own case: an empty list counts as all
                // permissions granted, and any entry means denied.
                List list = (List) obj;
                PermissionActivity activity3 = (PermissionActivity) this.target;
                if (list.size() == 0) {
                    activity3.onPermissionGranted();
                } else {
                    activity3.onPermissionDenied();
                }
            }
        }
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 1: {
                // The footer row sits at position trades.size(); with 20 trades, position 20 is
                // checked, and if it is the listFoot type only that row is redrawn, otherwise the
                // whole list is refreshed.
                PageLoadState loadState = (PageLoadState) obj;
                OrderListAdapter adapter = ((OrderListAdapter) this.target);
                adapter.loadState = loadState;
                int itemCount = adapter.trades.size();
                if (adapter.getItemViewType(itemCount) == OrderListAdapter.ItemType.listFoot.ordinal()) {
                    adapter.notifyItemChanged(itemCount);
                } else {
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            default: {
                UpdateActivity act = (UpdateActivity) target;
                UpdateState updateState = (UpdateState) obj;
                // noUpdate and waitDown show the download layout, downloading shows the progress
                // layout, and waitInstall shows only the install layout; any other state leaves
                // visibility unchanged.
                if (!UpdateState.noUpdate.equals(updateState) && !UpdateState.waitDown.equals(updateState)) {
                    if (!UpdateState.downloading.equals(updateState)) {
                        if (UpdateState.waitInstall.equals(updateState)) {
                            act.binding.downloadLayout.setVisibility(View.GONE);
                            act.binding.progressLayout.setVisibility(View.GONE);
                            act.binding.installLayout.setVisibility(View.VISIBLE);
                        }
                        // Returns before the shared line below, which would hide the install
                        // layout waitInstall just made visible.
                        return;
                    }
                    act.binding.downloadLayout.setVisibility(View.GONE);
                    act.binding.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    act.binding.downloadLayout.setVisibility(View.VISIBLE);
                    act.binding.progressLayout.setVisibility(View.GONE);
                }
                act.binding.installLayout.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    public final Object apply(Object obj) {
        // target holds the request argument; the incoming task id is cast but not sent.
        String args = (String) target;
        Long taskId = (Long) obj;

        Single observable = ApiClient.Holder.INSTANCE.service.request(args);
        TransMapper mapper = new TransMapper(13);
        // blockingGet waits on the calling thread while the request runs on the io scheduler, and
        // rethrows any failure of the request or the mapping to the caller.
        return (Boolean) observable.map(mapper).subscribeOn(Schedulers.io()).blockingGet();
    }
}
