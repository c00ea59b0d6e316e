/*
 * Shows the activity's pageHint only while the ViewPager2 is on its first page. On any other page
 * the hint is GONE and takes no layout space.
 */
package fileselect;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;

// 分页选择页监听器
public final class PagerPageListener extends ViewPager2.OnPageChangeCallback {
    public final FileSelectorActivity activity;

    public PagerPageListener(FileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        ((AppCompatTextView) activity.binding.pageHint).setVisibility((position == 0) ? View.VISIBLE : View.GONE);
    }
}
