/*
 * Adds per-language overrides to a ValueHolder, keyed by lowercase language code. getValue returns
 * the entry for the default locale's language, or falls back to the base value.
 */
package localized;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedValue<T> extends ValueHolder<T> {

    private Map<String, T> localizedValues = new HashMap<>();

    public LocalizedValue(T value) {
        super(value);
    }


    @Override
    public T getValue() {
        if (localizedValues == null || localizedValues.isEmpty()) {
            return super.getValue();
        }
        // 当前系统
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) {
            return super.getValue();
        }
        // 找到对应的语言码
        language = language.toLowerCase();
        // Example: after putLocalized("EN", "Hi") the key is "en", so locale language "en" gives
        // "Hi" and "fr" gives the constructor value.
        T value = localizedValues.get(language);
        // 取对应语言码的value
        if (value != null) {
            return value;
        }
        // 没有对应的默认值
        return super.getValue();
    }

    /**
     * Returns this for chaining. Putting the same language again overwrites the earlier value.
     */
    public LocalizedValue<T> putLocalized(@NonNull String language, @NonNull T value) {
        this.localizedValues.put(language.toLowerCase(), value);
        return this;
    }
}
