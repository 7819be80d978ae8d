/*
 * Extras holding one value of type T, which subclasses map to an int through getCode.
 */
package app.feed;

import com.bratelio.sticker.pojo.Extras;

public abstract class ValueExtras<T> extends Extras {
    protected T value;

    public ValueExtras(T value) {
        super();
        this.value = value;
    }

    public abstract int getCode();

    public T getValue() {
        return value;
    }
}
