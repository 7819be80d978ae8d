package app.util;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.Collection;

public class ArrayUtils {
    /**
     * The array is sized to the collection, so toArray fills it in place. If clazz doesn't fit the
     * elements, this throws ArrayStoreException.
     */
    public static <T> T[] toTypedArray(@NonNull Collection<T> list, Class<T> clazz) {
        T[] array = (T[]) Array.newInstance(clazz, list.size());
        list.toArray(array);
        return array;
    }

    /** A copy of the array, so the caller's changes don't reach the source. */
    public static <T> T[] copyArray(T[] array) {
        return array == null ? null : array.clone();
    }
}
