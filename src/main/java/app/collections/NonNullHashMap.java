/*
 * HashMap whose put ignores a null key or value, returning the given value instead of the old one.
 */
package app.collections;

import java.util.HashMap;

public class NonNullHashMap<K, V> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (key == null || value == null) {
            return value;
        }
        return super.put(key, value);
    }
}
