/*
 * Observes the user centre's user LiveData. On each change it fills the header from the user, or
 * from signed-out placeholders when there is none. It then sets the VIP header, icon and label
 * from User.isVip. It writes to the fragment's binding, so the binding must exist whenever a
 * change arrives.
 */
package app.home;

import android.view.View;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;

import java.util.Date;

import app.ui.binding.HomeLayoutBinding;

/**
 * Shows the signed-in user (or the signed-out state) and the VIP state in the user centre.
 */
public final class ObserverCallback implements Observer<User> {
    public final UserCenterFragment fragment;

    public ObserverCallback(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(User user) {
        HomeLayoutBinding binding = fragment.binding;
        if (user == null) {
            binding.title.setText(R.string.tip_state_un_login);
            binding.subtitle.setText(R.string.e_tip_click_login);
            binding.icon.setImageResource(R.drawable.e_avatar_default);
        } else {
            binding.title.setText(user.getNickname());
            // A null or empty phone shows as blank text.
            binding.subtitle.setText(user.getPhone() == null || user.getPhone().isEmpty() ? "" : user.getPhone());
            // The load is tied to the icon view's lifecycle. The default avatar shows while
            // loading and if loading fails, and circleCrop makes the picture round.
            Glide.with(binding.icon).load(user.getAvatar()).placeholder(R.drawable.e_avatar_default)
                    .error(R.drawable.e_avatar_default).circleCrop().into(binding.icon);
        }
        // isVip receives the user even when it is null. The VIP branch below reads user.getVip(),
        // so it relies on isVip being false for a null user.
        boolean vip = User.isVip(user);
        binding.header.setVisibility(vip ? View.VISIBLE : View.GONE);
        binding.arrowIcon.setImageResource(vip ? R.drawable.e_vip_on : R.drawable.e_vip_off);
        if (vip) {
            binding.label.setText(fragment.getString(R.string.e_vip_expire,
                    fragment.dateFormat.format(new Date(user.getVip().getExpireTime() * 1000L))));
        } else {
            binding.label.setText(R.string.tip_vip_state_locked);
        }
    }
}
