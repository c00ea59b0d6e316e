/*
 * One click listener class serves three kinds of index-based target, chosen by kind: this screen's
 * tab titles, FileSelectorActivity's tab titles, and NumberInput keys.
 */
package contact.install;

import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.widget.NumberInput;

public final class IndexClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. obj must be of the type that branch casts to, or the click
     * throws ClassCastException.
     */
    public final int kind;
    public final Object obj;
    public final int index;

    @Override
    public final void onClick(View view) {
        int i = kind;
        int selection = index;
        Object target = obj;
        // Kind 0 sets this screen's ViewPager to index, and kind 1 sets the file selector's
        // ViewPager2. Any other kind passes index to NumberInput.onKeyPressed.
        switch (i) {
            case 0: {
                ContactInstallFragment.TabNavigatorAdapter tabNavigatorAdapter = (ContactInstallFragment.TabNavigatorAdapter) target;
                ((ViewPager) tabNavigatorAdapter.owner.binding.pager).setCurrentItem(selection);
                return;
            }
            case 1: {
                FileSelectorActivity.TabNavigatorAdapter adapter = (FileSelectorActivity.TabNavigatorAdapter) target;
                ((ViewPager2) adapter.owner.binding.viewPager).setCurrentItem(selection);
                return;
            }
            default: {
                NumberInput instance = (NumberInput) target;
                int[] keys = NumberInput.KEYS;
                instance.onKeyPressed(selection);
            }
        }
    }

    /**
     * Arguments come as index, kind, then target; for example, (2, 0, adapter) makes the click
     * open the third contact tab.
     */
    public IndexClickListener(int index, int type, Object viewHolderOrAdapter) {
        kind = type;
        obj = viewHolderOrAdapter;
        this.index = index;
    }
}
