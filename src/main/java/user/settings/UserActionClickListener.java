/*
 * Click handler for the user data screen: kind 0 logs out, and any other kind submits the phone
 * number and code for verification. Each path builds an RxJava Single chain directly from operator
 * classes. The network call is subscribed on the io scheduler and observed on the main thread, and
 * a loading dialog is shown on subscribe and passed to a finally step. The outcome goes to result
 * handlers chosen by their kind numbers. Each path checks the bind state first: logout needs bind
 * or unbind, and verification needs verifyBind.
 */
package user.settings;

import android.text.Editable;
import android.view.View;

import account.LogoutAction;
import account.UserManager;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import dialog.LoadingDialog;
import fileselect.FragmentActionTask;
import io.reactivex.internal.functions.Functions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.transfer.net.TransCallback;
import app.transfer.net.LanCallback;
import io.reactivex.internal.operators.single.SingleDoOnError;
import io.reactivex.internal.operators.single.SingleDoFinally;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.internal.operators.single.SingleDoOnSubscribe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class UserActionClickListener implements View.OnClickListener{

	public final UserDataActivity activity;
	/**
	 * kind:
	 * <ul>
	 *     <li>0: 注销</li>
	 *     <li>others: 提交号码验证</li>
	 * </ul>
	 */
	public final int kind;

	public UserActionClickListener(UserDataActivity activity, int kind){
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view){
		switch(kind){
			case 0:{
				//注销
				final var state = activity.viewModel.bindState.getValue();
				// Any other state, such as binding or verifyBind, blocks logout with
				// "正在绑定号码，无法退出登录" (binding a number, cannot log out).
				if(!(UserBindState.bind.equals(state) || UserBindState.unbind.equals(state))){
					activity.showError(new Exception("正在绑定号码，无法退出登录"));
					break;
				}
				final LoadingDialog dialog = LoadingDialog.newInstance();
				final UserManager manager = UserManager.Holder.INSTANCE;
				// The inner finally runs LogoutAction after the mapped logout call succeeds or
				// fails; only then is the chain moved to io and back to main.
				final var request = new SingleDoFinally<>(
						new SingleMap<>(manager.api.logout(), new TransCallback(12)),
						new LogoutAction(manager))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
				// Layers from inside out: show the dialog on subscribe, hand the dialog to the
				// finally task, log success through UserDataResultHandler kind 3, log errors
				// through UserBindStateHandler kind 2. onErrorReturnItem then turns any error into
				// "exit-fail", so UserActionHandler kind 2 gets either the mapped result or that
				// string.
				final var subscribe = new SingleDoOnError<>(
						new SingleDoOnSuccess<>(
								new SingleDoFinally<>(
										new SingleDoOnSubscribe<>(request, new DialogShowAction(activity, dialog, 1)),
										new FragmentActionTask(dialog, 3)),
								new UserDataResultHandler(activity, 3)),
						new UserBindStateHandler(activity, 2))
						.onErrorReturnItem("exit-fail")
						.subscribe(new UserActionHandler(activity, 2), Functions.ON_ERROR_MISSING);
				// Only the hash is logged; the disposable is not kept.
				activity.logger.log("logout start : " + subscribe.hashCode());
				break;
			}

			default:{
				Editable text = activity.binding.phoneInput.getText();
				// A null Editable becomes "", so the request always gets non-null strings.
				final String account = text != null ? text.toString() : "";
				text = activity.binding.codeInput.getText();
				final String password = text != null ? text.toString() : "";
				final LoadingDialog dialog = LoadingDialog.newInstance();
				final UserDataViewModel viewModel = activity.viewModel;
				final var state = viewModel.bindState.getValue();
				Single request;
				// Outside verifyBind no API call is made; the error Single still goes through the
				// dialog and finally steps and ends in UserActionHandler kind 4.
				if(!UserBindState.verifyBind.equals(state)){
					request = Single.error(new Exception("操作状态异常"));
				} else{
					// BindResultHandler kind 1 sees a successful mapped result first, on the main
					// thread, before the outer handlers.
					request = new SingleDoOnSuccess<>(
							new SingleMap<>(UserManager.Holder.INSTANCE.api.verifyPhone(account, password), new LanCallback(15))
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread()),
							new BindResultHandler(viewModel, 1));
				}
				// Outer success runs UserDataResultHandler kind 5, which logs, then
				// UserBindStateHandler kind 3, which starts a user refresh; errors go to
				// UserActionHandler kind 4.
				final var subscribe = new SingleDoOnSuccess<>(
						new SingleDoFinally<>(
								new SingleDoOnSubscribe<>(request, new DialogShowAction(activity, dialog, 2)),
								new FragmentActionTask(dialog, 4)),
						new UserDataResultHandler(activity, 5))
						.subscribe(new UserBindStateHandler(activity, 3), new UserActionHandler(activity, 4));
				activity.logger.log("PhoneVerify start: " + subscribe.hashCode());
			}
		}
	}

}
