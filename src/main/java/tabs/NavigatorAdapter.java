package tabs;

import android.content.Context;
import android.database.DataSetObservable;

import indicators.LineIndicator;
import titles.TabTitleView;

/**
 * Supplies the tabs of a {@link navigation.TabNavigator}: their number, a title view for each and
 * the line under the selected one. notifyChanged on dataSetObservable rebuilds the titles.
 */
public abstract class NavigatorAdapter {

    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract TabTitleView getTitleView(Context context, int index);

    public abstract LineIndicator getIndicator(Context context);
}
