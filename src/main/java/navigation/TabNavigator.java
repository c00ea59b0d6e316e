/*
 * Keeps one title container and an optional indicator as children, and rebuilds both from the
 * adapter whenever the adapter is replaced, reports a data change, the adjust mode changes or the
 * navigator attaches to its indicator. selectedIndex outlives each rebuild and is applied again at
 * its end, so the chosen tab stays marked.
 */
package navigation;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import indicator.IndicatorNavigator;
import indicators.LineIndicator;
import tabs.NavigatorAdapter;
import titles.TabTitleView;

/**
 * A tab strip for a MagicIndicator: a row of the adapter's title views with its line indicator
 * drawn over them. In adjust mode the titles share the width equally.
 */
public class TabNavigator extends FrameLayout implements IndicatorNavigator {

    private final LinearLayout titleContainer;
    private NavigatorAdapter adapter;
    private LineIndicator indicator;
    private boolean adjustMode;
    private int selectedIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public TabNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // Setting the same adapter again returns early, which also avoids registering the observer
        // twice; Observable.registerObserver throws IllegalStateException on a repeat.
        if (this.adapter == adapter) return;
        if (this.adapter != null) this.adapter.dataSetObservable.unregisterObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.dataSetObservable.registerObserver(observer);
        rebuild();
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        rebuild();
    }

    @Override
    public void onAttachToIndicator() {
        rebuild();
    }

    /**
     * Marks the title at index as selected and moves the line under it.
     */
    public void onPageSelected(int index) {
        selectedIndex = index;
        // An index at or past the title count selects no title and clears the indicator's target;
        // e.g. three titles and index 5.
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            titleContainer.getChildAt(i).setSelected(i == index);
        }
        if (indicator != null) {
            indicator.setTarget(index < count ? titleContainer.getChildAt(index) : null);
        }
    }

    private void rebuild() {
        removeAllViews();
        titleContainer.removeAllViews();
        indicator = null;
        // Without an adapter the navigator stays empty and indicator stays null.
        if (adapter == null) return;
        Context context = getContext();
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            TabTitleView title = adapter.getTitleView(context, i);
            // In adjust mode each title gets width 0 and weight 1, so three titles in 360 px get
            // 120 px each; otherwise each is as wide as its content.
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, params);
        }
        indicator = adapter.getIndicator(context);
        if (indicator != null) {
            // Added after the title container, so the FrameLayout draws the line above the titles.
            addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onPageSelected(selectedIndex);
        // The line is placed again once the titles have their positions.
        titleContainer.post(() -> onPageSelected(selectedIndex));
    }
}
