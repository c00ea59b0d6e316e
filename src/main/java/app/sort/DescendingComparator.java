/*
 * Orders Comparable values largest first by swapping the operands of compareTo; reversed returns
 * the ascending singleton.
 */
package app.sort;

import java.util.Comparator;

public final class DescendingComparator implements Comparator {
    public static final DescendingComparator INSTANCE = new DescendingComparator();

    @Override
    public int compare(Object o1, Object o2) {
        Comparable a = (Comparable) o1;
        Comparable b = (Comparable) o2;
        // Swapping the operands instead of negating the result also stays correct when compareTo
        // returns Integer.MIN_VALUE.
        return b.compareTo(a);
    }

    @Override
    public Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Comparator) AscendingComparator.INSTANCE;
    }
}
