/*
 * Builds the user-centre screen from its inflated layout by hand. onViewCreated looks up each
 * required child view in a fixed order and wraps them in a HomeLayoutBinding. It then wires click
 * listeners, eight menu rows, the pull-to-refresh callback and an observer of the user data. The
 * HomeViewModel comes from the activity, so its user data is shared with other users of that class
 * in the same activity. If a required child is absent, the lookups stop there and an exception
 * names the missing id, so later code never sees a null view.
 */
package app.home;

import app.transfer.callback.HomeViewModel;
import app.click.ActionClickListener;
import app.ui.binding.HomeLayoutBinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.ui.layout.PullRefreshLayout;

import databinding.ContactInstallBinding;
import log.Logger;
import views.ViewFinder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UserCenterFragment extends Fragment {

    public static final int NONE = 0;

    public HomeViewModel viewModel;

    public final Logger logger = new Logger(UserCenterFragment.class.getSimpleName());

    public HomeLayoutBinding binding;

    /**
     * Formats as four-digit year, month and day joined by hyphens; the fixed locale keeps the
     * digits independent of the device language.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * The layout passed here is inflated by the framework and arrives in onViewCreated as nowView.
     */
    public UserCenterFragment() {
        super(R.layout.home_frag_uc);
    }

    /**
     * One listener instance is shared by every menu row that bindMenuItem wires up, and it is
     * created with the fragment, before any view exists.
     */
    public final HomeClickListener itemClickListener = new HomeClickListener(this, 1);

    /**
     * Fills one included menu row with an icon and a label and makes the whole row clickable.
     * getString needs the fragment to be attached, which holds when this is called from
     * onViewCreated.
     */
    public final void bindMenuItem(ContactInstallBinding bar,
                              @DrawableRes int iconRes, @StringRes int txtRes) {

        final String text = getString(txtRes);

        ((AppCompatImageView) bar.icon).setImageResource(iconRes);
        ((AppCompatTextView)bar.label).setText(text);

        // The listener goes on the row's root, so a tap anywhere on the row, not just on the icon
        // or label, reaches the shared listener.
        bar.getRoot().setOnClickListener(itemClickListener);
    }

    @Override
    public final void onViewCreated(@NonNull View nowView, android.os.Bundle savedInstanceState) {
        // Each required child is looked up in turn; the id of the first missing one is reported.
        int missingId = R.id.first_path;
        // first_path only has to exist; the view found is not kept or passed on.
        if ((MaterialCardView) ViewFinder.findChildViewById(nowView, R.id.first_path) != null) {
            missingId = R.id.is_vip_card;
            // Each cast runs before its null check. A null result casts without error, but a view
            // of another type throws ClassCastException instead of the missing-view error.
            RelativeLayout isVipCard = (RelativeLayout) ViewFinder.findChildViewById(nowView, R.id.is_vip_card);
            if (isVipCard != null) {
                missingId = R.id.opt_bar_1;
                View optBar1View = ViewFinder.findChildViewById(nowView, R.id.opt_bar_1);
                if (optBar1View != null) {
                    // Each opt_bar is an included row wrapped in its own ContactInstallBinding;
                    // bindMenuItem later gives it an icon and a label.
                    ContactInstallBinding optBar1 = ContactInstallBinding.bind(optBar1View);
                    missingId = R.id.opt_bar_2;
                    View optBar2View = ViewFinder.findChildViewById(nowView, R.id.opt_bar_2);
                    if (optBar2View != null) {
                        ContactInstallBinding optBar2 = ContactInstallBinding.bind(optBar2View);
                        // Worked example: if opt_bar_3 is absent, missingId was set to
                        // R.id.opt_bar_3 just before its lookup. Every later check is then
                        // skipped, and the exception message ends with that id's resource name.
                        missingId = R.id.opt_bar_3;
                        View optBar3View = ViewFinder.findChildViewById(nowView, R.id.opt_bar_3);
                        if (optBar3View != null) {
                            ContactInstallBinding optBar3 = ContactInstallBinding.bind(optBar3View);
                            missingId = R.id.opt_bar_4;
                            View optBar4View = ViewFinder.findChildViewById(nowView, R.id.opt_bar_4);
                            if (optBar4View != null) {
                                ContactInstallBinding optBar4 = ContactInstallBinding.bind(optBar4View);
                                missingId = R.id.opt_bar_5;
                                View optBar5View = ViewFinder.findChildViewById(nowView, R.id.opt_bar_5);
                                if (optBar5View != null) {
                                    ContactInstallBinding optBar5 = ContactInstallBinding.bind(optBar5View);
                                    missingId = R.id.opt_bar_6;
                                    View optBar6View = ViewFinder.findChildViewById(nowView, R.id.opt_bar_6);
                                    if (optBar6View != null) {
                                        ContactInstallBinding optBar6 = ContactInstallBinding.bind(optBar6View);
                                        missingId = R.id.opt_bar_7;
                                        View optBar7View = ViewFinder.findChildViewById(nowView, R.id.opt_bar_7);
                                        if (optBar7View != null) {
                                            ContactInstallBinding optBar7 = ContactInstallBinding.bind(optBar7View);
                                            missingId = R.id.opt_bar_8;
                                            View optBar8View = ViewFinder.findChildViewById(nowView, R.id.opt_bar_8);
                                            if (optBar8View != null) {
                                                ContactInstallBinding optBar8 = ContactInstallBinding.bind(optBar8View);
                                                missingId = R.id.second_path;
                                                // second_path, like first_path, is checked for
                                                // presence only.
                                                if ((MaterialCardView) ViewFinder.findChildViewById(nowView,
                                                        R.id.second_path) != null) {
                                                    missingId = R.id.user_header_layout;
                                                    RelativeLayout userHeaderLayout = (RelativeLayout) ViewFinder.findChildViewById(nowView,
                                                            R.id.user_header_layout);
                                                    if (userHeaderLayout != null) {
                                                        missingId = R.id.user_icon;
                                                        AppCompatImageView userIcon = (AppCompatImageView) ViewFinder.findChildViewById(nowView,
                                                                R.id.user_icon);
                                                        if (userIcon != null) {
                                                            missingId = R.id.user_icon_layout;
                                                            // user_icon_layout is also presence-only and is not
                                                            // among the views handed to the binding.
                                                            if ((CardView) ViewFinder.findChildViewById(nowView,
                                                                    R.id.user_icon_layout) != null) {
                                                                missingId = R.id.user_name;
                                                                AppCompatTextView userName = (AppCompatTextView) ViewFinder.findChildViewById(nowView,
                                                                        R.id.user_name);
                                                                if (userName != null) {
                                                                    missingId = R.id.user_state_icon;
                                                                    AppCompatImageView userStateIcon = (AppCompatImageView) ViewFinder.findChildViewById(nowView,
                                                                            R.id.user_state_icon);
                                                                    if (userStateIcon != null) {
                                                                        missingId = R.id.user_state_tip;
                                                                        AppCompatTextView userStateTip = (AppCompatTextView) ViewFinder.findChildViewById(nowView,
                                                                                R.id.user_state_tip);
                                                                        if (userStateTip != null) {
                                                                            missingId = R.id.vip_card;
                                                                            // The cast requires vip_card to be declared as a
                                                                            // ConstraintLayout ImageFilterView.
                                                                            ImageFilterView vipCard = (ImageFilterView) ViewFinder.findChildViewById(nowView,
                                                                                    R.id.vip_card);
                                                                            if (vipCard != null) {
                                                                                missingId = R.id.vip_expired_time;
                                                                                // vip_expired_time is looked up as a plain TextView,
                                                                                // so any TextView subclass passes the cast.
                                                                                TextView vipExpiredTime = (TextView) ViewFinder.findChildViewById(nowView,
                                                                                        R.id.vip_expired_time);
                                                                                if (vipExpiredTime != null) {
                                                                                    missingId = R.id.vip_path;
                                                                                    CardView vipPath = (CardView) ViewFinder.findChildViewById(nowView,
                                                                                            R.id.vip_path);
                                                                                    if (vipPath != null) {
                                                                                        // The root itself is cast to PullRefreshLayout, so
                                                                                        // the layout must have one at its top. The
                                                                                        // presence-only views are left out of this
                                                                                        // constructor.
                                                                                        binding = new HomeLayoutBinding((PullRefreshLayout) nowView, isVipCard, optBar1,
                                                                                                optBar2, optBar3, optBar4, optBar5, optBar6, optBar7, optBar8,
                                                                                                userHeaderLayout, userIcon, userName, userStateIcon, userStateTip,
                                                                                                vipCard, vipExpiredTime, vipPath);

                                                                                        // The view model is obtained from the activity
                                                                                        // rather than this fragment. It therefore outlives
                                                                                        // this fragment's view and is shared with other
                                                                                        // fragments of the same activity.
                                                                                        viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);

                                                                                        // The card and footer each get their own listener
                                                                                        // instance, separate from the one shared by the menu
                                                                                        // rows.
                                                                                        binding.card.setOnClickListener(new HomeClickListener(this, 0));
                                                                                        binding.footer.setOnClickListener(new ActionClickListener(
                                                                                                this, 2));

                                                                                        // The eight rows are filled in a fixed order; each
                                                                                        // call pairs one row with an icon drawable and a
                                                                                        // label string resource.
                                                                                        bindMenuItem(binding.itemOne, R.drawable.uc_ic_lan_pc,
                                                                                                R.string.tip_name_lan_trans);

                                                                                        bindMenuItem(binding.itemTwo, R.drawable.uc_ic_use_help,
                                                                                                R.string.activity_name_use_guild);

                                                                                        bindMenuItem(binding.itemThree, R.drawable.uc_ic_contact_kefu,
                                                                                                R.string.btn_contact_wx);

                                                                                        bindMenuItem(binding.itemFour, R.drawable.uc_ic_clean1,
                                                                                                R.string.activity_name_clear_storage);

                                                                                        bindMenuItem(binding.itemFive, R.drawable.uc_ic_shopping_history,
                                                                                                R.string.activity_name_order_history);

                                                                                        bindMenuItem(binding.itemSix, R.drawable.uc_ic_invite_install,
                                                                                                R.string.title_invite_share);

                                                                                        bindMenuItem(binding.itemSeven, R.drawable.uc_ic_question_feedback,
                                                                                                R.string.activity_name_feedback);

                                                                                        bindMenuItem(binding.itemEight, R.drawable.uc_ic_about_1,
                                                                                                R.string.tip_name_about_app);

                                                                                        // Pull-to-refresh events go to a ViewCallback that
                                                                                        // holds this fragment.
                                                                                        binding.pullRefresh.setCallback(new ViewCallback(this));

                                                                                        // The observer is tied to the view lifecycle, so it
                                                                                        // stops when the view is destroyed and a rebuilt
                                                                                        // view registers a new one without duplicates.
                                                                                        // LiveData hands it the current user at once if one
                                                                                        // is already set.
                                                                                        viewModel.user.observe(getViewLifecycleOwner(), new ObserverCallback(this));
                                                                                        // Returning here is the only way past the throw
                                                                                        // below, and it is reached only when every lookup
                                                                                        // succeeded.
                                                                                        return;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns package, type and entry, so the message reads like
        // package:id/opt_bar_3 rather than a bare number.
        String resourceName = nowView.getResources().getResourceName(missingId);
        // The exception is thrown from onViewCreated, so the screen fails as soon as it is shown,
        // not later on a null view.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
