/*
 * Renders the user profile and handles RxJava results for the user data screen. onChanged takes a
 * User, which may be null for a logged-out state, and fills the avatar through Glide, then the
 * name, VIP line and phone line, each with a fallback tip when the user or the field is absent.
 * accept switches on kind to log, toast or show an error. Among the callers here, kind 3 comes
 * from logout success, 5 from phone verification success and 7, which falls to the default, from
 * user refresh success.
 */
package user.settings;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;

import java.util.Date;

import io.reactivex.functions.Consumer;

public final class UserDataResultHandler implements Observer, Consumer{

	public final UserDataActivity activity;
	/**
	 * kind:
	 *         <ul >
	 *             <li>1: 撤销成功</li>
	 *             <li>2: 注销失败</li>
	 *             <li>3: 退出登录成功</li>
	 *             <li>4: 显示错误</li>
	 *             <li>5: 号码验证成功</li>
	 *             <li>6: 更新用户数据失败</li>
	 *             <li>others: 拉取用户数据成功</li>
	 *         </ul>
	 */
	public final int kind;

	public UserDataResultHandler(UserDataActivity activity, int kind){
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onChanged(Object data){
		final User user = (User) data;
		//更新显示
		final var na = user != null ? R.drawable.svg_user_icon:R.drawable.svg_user_icon;
		final var activity = this.activity;
		// A null user shows the not-logged-in tip instead of a nickname.
		final var name = user == null ?
				activity.getString(R.string.tip_state_un_login) : user.getNickname();
		// Non-VIP or absent users get the locked tip; otherwise the expiry is multiplied by 1000L,
		// treating it as seconds, into the milliseconds Date takes, in long arithmetic.
		final var vip = user == null
				|| !User.isVip(user)?
				activity.getString(R.string.tip_vip_state_locked):
				String.format("有效至%s", activity.dateFormat.format(new Date(user.getVip().getExpireTime() * 1000L)));
		// isEmpty(null) is true, so a null user takes the tip branch and user.getPhone() in the
		// else runs only for a non-null user.
		final var phone = TextUtils.isEmpty(user != null ? user.getPhone() : null) ?
				activity.getString(R.string.tip_no_phone) :
				user.getPhone();
		// The same drawable serves as placeholder while loading and as the error image, and
		// circleCrop rounds the loaded avatar.
		final var avatar = user != null ? user.getAvatar() : null;
		((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity.binding.avatarImage)
				.asDrawable()
				.load(avatar)
				.circleCrop())
				.error(na))
				.placeholder(na))
				.into(activity.binding.avatarImage);
		activity.binding.nameText.setText(name);
		activity.binding.vipText.setText(vip);
		activity.binding.phoneText.setText(phone);
	}

	@Override
	public final void accept(Object resp){
		final var activity = this.activity;
		switch(kind){
			case 1:{
				// Kind 1 expects a String response and only logs it.
				final var str = (String) resp;
				activity.logger.log("Revoke success: " + str);
				break;
			}

			case 2:{
				// Kind 2 ignores the response and shows a fixed logout-failed message.
				activity.showError(new Exception("注销失败，请联系客服"));
				break;
			}

			case 3:{
				//注销成功
				final var str = (String) resp;
				activity.logger.log("logout success: " + str);
				break;
			}

			case 4:{
				// Kind 4 expects a Throwable and passes it to showError.
				activity.showError((Throwable) resp);
				break;
			}

			case 5:{
				// the phone check's merge flag, or the user that the sync (app.click2.ClickDispatcher 18) fetched
				final var need = resp;
				activity.logger.log("PhoneVerify success, do merge: " + need);
				break;
			}

			case 6:{
				// Kind 6 only toasts a fixed update-failed message.
				Toast.makeText(activity, "更新用户数据失败", Toast.LENGTH_SHORT).show();
				break;
			}

			// Any other kind, such as 7 from the refresh chain, only logs the success.
			default:{
				//拉取用户信息
				activity.logger.log("RefreshUser success");
				break;
			}
		}
	}

}
