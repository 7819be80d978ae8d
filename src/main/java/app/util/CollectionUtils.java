/*
 * Null-tolerant helpers for Java collections. Size, membership and emptiness checks treat a null
 * collection as empty, and two helpers drop nulls, one in place and one while copying.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils {
    /**
     * Removes each null element in place through Iterator.remove, so the collection must support
     * removal. Null or empty input returns without touching it.
     */
    public static void removeNulls(@NonNull Collection<?> collection) {
        if (isNullOrEmpty(collection)) {
            return;
        }
        Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Skips null items and String items that StringUtils.isEmpty rejects. Every other item is
     * appended to destination in source order, duplicates included.
     */
    public static <T> void addNonEmpty(@NonNull Collection<T> source, @NonNull Collection<T> destination) {
        for (T item : source) {
            if (item == null) continue;
            if (item instanceof String) {
                if (StringUtils.isEmpty((String)item)) continue;
            }
            destination.add(item);
        }
    }

    public static boolean containsItem(@Nullable Collection<?> collection, Object item) {
        if (collection == null) {
            return false;
        }
        return collection.contains(item);
    }

    public static int sizeOf(@Nullable Collection<?> collection) {
        if (collection == null) {
            return 0;
        }
        return collection.size();
    }

    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
