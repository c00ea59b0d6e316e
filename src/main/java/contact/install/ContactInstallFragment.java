/*
 * Hosts the contact import screen: three tabs backed by child fragments, a tab strip whose titles
 * carry counts, and a progress dialog. onCreate loads the backup task named by the "task.id"
 * argument into an activity-scoped ContactInstallViewModel shared with the tab pages. It then
 * starts loading through the host activity and prepares the dialog. onViewCreated wires the pager
 * to the indicator and observes both view models. It reads viewModel and importState, so it relies
 * on onCreate having run first, which the fragment lifecycle ensures.
 */
package contact.install;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.click3.CallbackDispatcher;
import databinding.ContactInstallBinding;
import dialog.MessageDialog;
import callback.DismissActionListener;
import app.transfer.dispatch.UiDispatcher;
import app.transfer.error.TransException;
import indicators.LineIndicator;
import navigation.TabNavigator;
import pager.IndicatorPageListener;
import upload.DismissListener;
import tabs.NavigatorAdapter;
import storage.TransTaskDir;
import titles.TabTitleView;
import views.ViewFinder;

import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.ui.magic.indicator.MagicIndicator;

import java.util.ArrayList;

public class ContactInstallFragment extends Fragment {

    public static final int INITIAL_TAB = 0;
    public ContactInstallBinding binding;
    /**
     * The array is final, but its entries are not: ContactTabTitleObserver overwrites each one
     * with a counted title. Both adapters take their count, three, from its length.
     */
    public final String[] tabTitles = {"新导入", "合并", "已存在"};
    public final TabNavigatorAdapter tabAdapter = new TabNavigatorAdapter();
    public ImportingDialogFragment progressDialog;
    public ImportProgressViewModel importState;
    public ContactInstallViewModel viewModel;

    public ContactInstallFragment() {
        super(R.layout.frag_contact_install);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        // id always names the view being looked up, so the exception below reports the first
        // missing one. For example, a found pager but no indicator reports tab_indicator.
        int id = R.id.contact_class_tab;
        ViewPager viewPager = (ViewPager) ViewFinder.findChildViewById(v, R.id.contact_class_tab);
        if (viewPager != null) {
            id = R.id.tab_indicator;
            MagicIndicator magicIndicator = (MagicIndicator) ViewFinder.findChildViewById(v, R.id.tab_indicator);
            if (magicIndicator != null) {
                this.binding = new ContactInstallBinding((RelativeLayout) v, viewPager, magicIndicator);

                TabNavigator commonNavigator = new TabNavigator(this.requireContext());
                commonNavigator.setAdapter(this.tabAdapter);
                commonNavigator.setAdjustMode(true);
                ((MagicIndicator) binding.indicator).setNavigator(commonNavigator);

                TabPagerAdapter pagerAdapter = new TabPagerAdapter();
                ((ViewPager) binding.pager).setAdapter(pagerAdapter);

                ContactInstallBinding binding = this.binding;
                MagicIndicator indicator = (MagicIndicator) binding.indicator;
                ((ViewPager) binding.pager).addOnPageChangeListener(new IndicatorPageListener(indicator));

                // Count changes rebuild the tab titles, and isShowing turning true shows the
                // progress dialog. Both observers are tied to the view lifecycle, so they stop
                // when the view is destroyed.
                this.viewModel.totalLive.observe(getViewLifecycleOwner(), new ContactTabTitleObserver(this));
                this.importState.isShowing.observe(getViewLifecycleOwner(), new ProgressDialogObserver(this));
                return;
            }
        }
        String resourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void registerCallbacks() {
        // Loading needs the host to be ContactTransActivity; under any other host nothing is
        // subscribed.
        ContactTransActivity activity = getActivity() instanceof ContactTransActivity ? (ContactTransActivity) getActivity() : null;
        if (activity == null) {
            return;
        }
        activity.loadContacts()
                .subscribe(new CallbackDispatcher(this, 21), new UiDispatcher(this, 15));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields -1. getArguments must not be null, so the fragment has to be
        // created with an arguments Bundle.
        long taskId = getArguments().getLong("task.id", -1);

        // Scoped to the activity, so ContactMergeFragment and the other pages get the same view
        // model instances.
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        this.importState = provider.get(ImportProgressViewModel.class);
        ContactInstallViewModel model = provider.get(ContactInstallViewModel.class);
        this.viewModel = model;

        try {
            model.task = TransTaskDir.load(taskId);
            ArrayList<Contact> contactList = model.selectedContacts;
            // The view model outlives this fragment, so the list is cleared before refilling;
            // otherwise contacts would be duplicated when the fragment is recreated.
            contactList.clear();
            contactList.addAll(model.task.store.getContacts());
        } catch (TransException e) {
            MessageDialog dialog = MessageDialog.newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = new DismissActionListener(this, 2);
            dialog.show(this.getParentFragmentManager(), "error");
            return;
        }

        registerCallbacks();

        // Created once here and shown later by ProgressDialogObserver when isShowing turns true.
        ImportingDialogFragment progress = new ImportingDialogFragment();
        progress.setArguments(new Bundle());
        progress.dismissListener = new DismissListener(this, 2);
        this.progressDialog = progress;
    }

    public final class TabNavigatorAdapter extends NavigatorAdapter {
        // outer fragment, read by IndexClickListener to switch pages
        public final ContactInstallFragment owner = ContactInstallFragment.this;

        public TabNavigatorAdapter() {
        }

        @Override
        public final int getCount() {
            return tabTitles.length;
        }

        @Override
        public final TabTitleView getTitleView(Context context, int i) {
            TabTitleView titleView = new TabTitleView(context);
            titleView.setNormalColor(-5131855);
            titleView.setSelectedColor(-1);
            // Titles are read when the view is created. Later changes to tabTitles appear only
            // after the navigator is notified, as ContactTabTitleObserver does.
            titleView.setText(tabTitles[i]);
            titleView.setTextSize(2, 18);
            // Kind 0 makes a click on this title move the ViewPager to index i.
            titleView.setOnClickListener(new IndexClickListener(i, 0, this));
            return titleView;
        }

        @Override
        public final LineIndicator getIndicator(Context context) {
            LineIndicator indicator = new LineIndicator(context);
            indicator.setMode(0);
            indicator.setColors(-1);
            return indicator;
        }
    }

    public final class TabPagerAdapter extends FragmentPagerAdapter {
        @Override
        public final int getCount() {
            return tabTitles.length;
        }

        /**
         * Pages in the order of the titles: new contacts, merge candidates, contacts already there.
         */
        @Override
        public final Fragment getItem(int position) {
            // Any position of 2 or more gives SameContactFragment; getCount keeps positions within
            // 0 to 2.
            switch (position) {
                case 0:
                    return new ContactInstallFragment2();
                case 1:
                    return new ContactMergeFragment();
                default:
                    return new SameContactFragment();
            }
        }

        public TabPagerAdapter() {
            // The child fragment manager keeps the page fragments nested under this fragment.
            super(ContactInstallFragment.this.getChildFragmentManager());
        }
    }
}
