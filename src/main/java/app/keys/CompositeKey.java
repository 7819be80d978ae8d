/*
 * Builds a string key that gets "#" and a suffix only when the suffix is non-empty: ("a","b")
 * gives "a#b", and ("a", null) gives "a".
 */
package app.keys;

import android.text.TextUtils;

public class CompositeKey {
    private String key;
    private String suffix = "";

    public CompositeKey(String key) {
        this.key = key;
    }

    public CompositeKey(String key, String suffix) {
        this.key = key;
        this.suffix = TextUtils.isEmpty(suffix) ? "" : suffix;
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(this.suffix) ? this.key : this.key + "#" + this.suffix;
    }
}
