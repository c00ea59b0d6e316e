/*
 * Reacts to bind state and to RxJava results for the user data screen. As a LiveData observer it
 * lays out the phone row for each UserBindState. Bind and unbind show the phone or a no-phone tip
 * and hide the bind panel. Binding opens the panel for number entry, verifyBind adds the code
 * panel and locks the number input, and any other state changes nothing. As a consumer it picks an
 * action by kind: 1 and 2 log an error message, 3 starts a user refresh, and any other kind shows
 * the throwable as an error.
 */
package user.settings;

import android.view.View;

import androidx.lifecycle.Observer;

import account.UserManager;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.wykc.R;
import dialog.LoadingDialog;
import fileselect.FragmentActionTask;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleDoFinally;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.internal.operators.single.SingleDoOnSubscribe;
import app.callbacks.UiCallback;

import io.reactivex.functions.Consumer;

public final class UserBindStateHandler implements Observer, Consumer{

	public final UserDataActivity activity;
	/**
	 * kind:
	 * <ul>
	 *     <li>1: 撤销失败</li>
	 *     <li>2: 注销失败</li>
	 *     <li>3: 号码验证通过后拉取用户数据</li>
	 *     <li>others: 显示错误</li>
	 * </ul>
	 */
	public final int kind;

	public UserBindStateHandler(UserDataActivity activity, int kind){
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onChanged(Object data){
		final var state = (UserBindState) data;
		//状态变更
		final var activity = this.activity;
		// A null state is ignored and leaves the views as they were.
		if(state == null) return;
		if(UserBindState.bind.equals(state)){
			final var user = activity.viewModel.user.getValue();
			// With no user loaded the phone text is cleared rather than left stale.
			activity.binding.phoneText.setText(user != null ? user.getPhone() : "");
		} else if(UserBindState.unbind.equals(state)){
			activity.binding.phoneText.setText(R.string.tip_no_phone);
		} else if(UserBindState.binding.equals(state)){
			activity.binding.phoneText.setText(R.string.tip_cancel_binding);
			activity.binding.bindPanel.setVisibility(View.VISIBLE);
			activity.binding.codePanel.setVisibility(View.GONE);
			activity.binding.bindPhoneButton.setVisibility(View.GONE);
			// Entry step: number input and action button are enabled and the button reads
			// confirm-bind.
			activity.binding.phoneInput.setEnabled(true);
			activity.binding.actionButton.setEnabled(true);
			activity.binding.actionButton.setText(R.string.text_confirm_bind);
		} else if(UserBindState.verifyBind.equals(state)){
			activity.binding.phoneText.setText(R.string.tip_cancel_binding);
			activity.binding.bindPanel.setVisibility(View.VISIBLE);
			activity.binding.codePanel.setVisibility(View.VISIBLE);
			activity.binding.bindPhoneButton.setVisibility(View.VISIBLE);
			activity.binding.bindPhoneButton.setText(R.string.text_bind_phone);
			//按钮状态
			activity.binding.phoneInput.setEnabled(false);
			// Code step: the number is locked and the action button is disabled and relabeled to
			// the code-sent text.
			activity.binding.actionButton.setEnabled(false);
			activity.binding.actionButton.setText(R.string.verify_code_send);
		} else{
			//nothing
			return;
		}
		// Runs only after one of the four known states has set the text; the panel is hidden just
		// for the two settled states.
		if(UserBindState.bind.equals(state) || UserBindState.unbind.equals(state)){
			activity.binding.bindPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public final void accept(Object data){
		final var activity = this.activity;
		switch(kind){
			case 1:{
				// Kinds 1 and 2 expect a Throwable; other data would fail this cast.
				final var thr = (Throwable) data;
				activity.logger.log("Revoke fail: " + thr.getMessage());
				break;
			}

			case 2:{
				//处理注销错误
				final var thr = (Throwable) data;
				activity.logger.log("logout fail: " + thr.getMessage());
				break;
			}

			// Reached as the success consumer of phone verification; the incoming data is ignored
			// and the user is fetched again.
			case 3:{
				//拉取用户数据
				final LoadingDialog dialog = LoadingDialog.newInstance();
				final UserDataViewModel viewModel = activity.viewModel;
				// Chain: refreshUser observed on the main thread, UiCallback kind 3 on success,
				// dialog shown on subscribe, FragmentActionTask in finally; success ends in
				// UserDataResultHandler kind 7 (log) and errors in this class with kind 4, which
				// shows them.
				final var subscribe = new SingleDoFinally<>(
						new SingleDoOnSubscribe<>(
								new SingleDoOnSuccess<>(
										UserManager.Holder.INSTANCE.refreshUser().observeOn(AndroidSchedulers.mainThread()),
										new UiCallback(viewModel, 3)),
								new DialogShowAction(activity, dialog, 3)),
						new FragmentActionTask(dialog, 5))
						.subscribe(new UserDataResultHandler(activity, 7), new UserBindStateHandler(activity, 4));
				activity.logger.log("RefreshUser start: " + subscribe.hashCode());
				break;
			}

			default:{
				// Kinds other than 1, 2 and 3, including 4 from the refresh chain, treat data as a
				// Throwable and show it.
				activity.showError((Throwable) data);
			}
		}
	}

}
