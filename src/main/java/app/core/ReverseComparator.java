/*
 * Shared stateless Comparator that orders Comparable values in descending order by swapping the
 * operands. Example: compare(1, 2) becomes 2.compareTo(1), which is positive, so 2 sorts before 1.
 */
package app.core;

import java.util.Comparator;

public final class ReverseComparator implements Comparator {
    public static final ReverseComparator INSTANCE = new ReverseComparator();

    @Override
    public final int compare(Object a, Object b) {
        // The local names are crossed on purpose: the second argument's compareTo is called with
        // the first. A non-Comparable argument throws ClassCastException.
        Comparable b2 = (Comparable) a;
        Comparable a2 = (Comparable) b;
        return a2.compareTo(b2);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        // Reversing gives back the natural order instead of wrapping this
        // comparator.
        return (Comparator<Comparable<Object>>) (Comparator) Comparator.naturalOrder();
    }
}
