package contact.install;

import java.util.Locale;

/**
 * Rebuilds all three tab titles with their counts each time totalLive posts a value. The titles
 * come from the view model's lists, not from the posted index.
 */
public final class ContactTabTitleObserver implements androidx.lifecycle.Observer {
    public final ContactInstallFragment owner;

    public ContactTabTitleObserver(ContactInstallFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer selectedTabIndex = (Integer) obj;

        ContactInstallFragment fragment = this.owner;
        ContactInstallViewModel contactInstallViewModel = fragment.viewModel;

        // A list that has not been posted yet counts as 0. Slots 0, 1 and 2 must stay in the order
        // new, merge, existing.
        fragment.tabTitles[0] = String.format(Locale.US, "新联系人 %d", contactInstallViewModel.contactsLive.getValue() != null ? contactInstallViewModel.contactsLive.getValue().size() : 0);
        fragment.tabTitles[1] = String.format(Locale.US, "合并 %d", contactInstallViewModel.mergeLive.getValue() != null ? contactInstallViewModel.mergeLive.getValue().size() : 0);
        fragment.tabTitles[2] = String.format(Locale.US, "已存在 %d", contactInstallViewModel.existingLive.getValue() != null ? contactInstallViewModel.existingLive.getValue().size() : 0);

        // The title views read tabTitles, so the navigator has to be told to rebuild them with the
        // new counts.
        fragment.tabAdapter.dataSetObservable.notifyChanged();
    }
}
