/*
 * Orders AppInfo objects by display name using the supplied pinyin comparator. Being a raw
 * Comparator, it casts both arguments to AppInfo, so any other type throws ClassCastException.
 */
package app.apk;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.Comparator;

import util.PinyinComparator;

public final class AppNameComparator implements Comparator {

    private final PinyinComparator collator;

    public AppNameComparator(PinyinComparator pinyinComparator) {
        collator = pinyinComparator;
    }

    @Override
    public final int compare(Object bean1, Object bean2) {
        AppInfo appInfo1 = ((AppInfo) bean1);
        AppInfo appInfo2 = ((AppInfo) bean2);
        return collator.compare(appInfo1.getAppName(), appInfo2.getAppName());
    }
}
