/*
 * Static entry points for comparators and max/min helpers; each method only forwards its arguments
 * to ComparatorHelpers or MaxMin and returns that result.
 */
package comparison;

import java.util.Comparator;

import jn.l_2;

public final class SortingKt extends SortingBase {
    public static Comparator compareBy(l_2... selectors) {
        return ComparatorHelpers.compareBy(selectors);
    }

    public static int compareValues(Comparable first, Comparable second) {
        return ComparatorHelpers.compareValues(first, second);
    }

    public static Comparator naturalOrder() {
        return ComparatorHelpers.naturalOrder();
    }

    /**
     * Because of the leading fixed parameter, at least one value is always passed, so an empty
     * call does not compile.
     */
    public static float maxOfFloats(float first, float... others) {
        return MaxMin.maxOfFloats(first, others);
    }

    public static int maxOfInts(int first, int... others) {
        return MaxMin.maxOfInts(first, others);
    }

    public static float minOfFloats(float first, float... others) {
        return MaxMin.minOfFloats(first, others);
    }
}
