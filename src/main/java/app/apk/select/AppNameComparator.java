/*
 * Orders AppInfo entries by name, passing both names unchanged, nulls included, to the injected
 * PinyinComparator; the sign of its result decides the order.
 */
package app.apk.select;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.Comparator;

import util.PinyinComparator;

public final class AppNameComparator implements Comparator<AppInfo> {

    public final PinyinComparator pinyinUtil;

    public AppNameComparator(PinyinComparator comparator) {
        pinyinUtil = comparator;
    }

    @Override
    public int compare(AppInfo o1, AppInfo o2) {
        String t1 = o1.getName();
        String t2 = o2.getName();
        return pinyinUtil.comparePinyin(t1, t2);
    }
}
