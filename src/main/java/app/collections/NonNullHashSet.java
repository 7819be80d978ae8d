/*
 * HashSet whose add turns away null elements, returning false and leaving the set unchanged.
 */
package app.collections;

import java.util.HashSet;

public class NonNullHashSet<E> extends HashSet<E> {

    @Override
    public boolean add(E e) {
        if (e == null) {
            return false;
        }
        return super.add(e);
    }
}
