/*
 * Orders contacts or files by display name using the pinyin comparison of the supplied
 * PinyinComparator. The kind given at construction fixes which type both arguments are cast to.
 * Results come straight from comparePinyin, so ties and null names behave as that method makes
 * them.
 */
package app.sort2;

import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.util.Comparator;

import util.PinyinComparator;

// kind 0 and 1 compare contacts by name, any other kind compares files by name
public final class NameComparator implements Comparator {
    /**
     * Must match the elements being sorted; a mismatch makes the casts in compare throw
     * ClassCastException.
     */
    public final int kind;
    public final PinyinComparator collator;

    public NameComparator(PinyinComparator pinyinComparator,int t) {
        kind=t;
        collator=pinyinComparator;
    }

    @Override
    public final int compare(Object o1,Object o2) {
        PinyinComparator comparator;
        switch (kind){
            case 0: {
                Contact obj1 = (Contact) o1;
                Contact obj2 = (Contact) o2;
                String name1 = obj1.getDisplayName();
                String name2 = obj2.getDisplayName();
                comparator=this.collator;
                return comparator.comparePinyin(name1, name2);
            }
            case 1: {
                Contact o1f = (Contact) o1;
                Contact o2f = (Contact) o2;
                String name1f = o1f.getDisplayName();
                String name2f = o2f.getDisplayName();
                comparator=this.collator;
                return comparator.comparePinyin(name1f, name2f);
            }
            // Every kind except 0 and 1, negatives included, lands here.
            default:
                FileData file1 = (FileData) o1;
                FileData file2 = (FileData) o2;
                String fileName1 = file1.getDisplayName();
                String fileName2 = file2.getDisplayName();
                comparator=this.collator;
                return comparator.comparePinyin(fileName1,fileName2);
        }
    }
}
