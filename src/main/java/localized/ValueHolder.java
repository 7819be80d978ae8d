/*
 * Holds one value fixed at construction. Subclasses may override getValue.
 */
package localized;

public class ValueHolder<T> {

    private final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
