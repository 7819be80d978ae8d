/*
 * Stores every setting in one private SharedPreferences file reached through the app context. All
 * reads go through raw(), which first checks a companion key holding an expiry time and removes
 * both keys once that time has passed. Writes map Java types onto SharedPreferences types and turn
 * arrays and collections into JSON arrays of strings; a plain write drops any expiry set before.
 * Getters convert what is stored into the asked type, the array helpers read, change and rewrite
 * the whole JSON list, and the many alias methods forward to these.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.AppContext;

/**
 * The app's key/value settings over one SharedPreferences file. Values are read back in the type
 * asked for; arrays are stored as a JSON array string under their key; a value put with an expiry
 * reads as absent once its time has passed.
 */
public class Preferences {

    static final String FILE_NAME = "app_preferences";
    /**
     * Appended to a key to form the companion key holding its expiry time in epoch milliseconds,
     * as System.currentTimeMillis gives it.
     */
    private static final String EXPIRY_SUFFIX = "#expire_at";
    /**
     * Appended to an array key to form the key of its marks array.
     */
    private static final String MARK_SUFFIX = "#marked";

    /** The one instance (Kotlin reads it as {@code Preferences.instance}). */
    public static final Preferences instance = new Preferences();

    public static Preferences getInstance() {
        return instance;
    }

    public static Preferences store() {
        return instance;
    }

    public static Preferences get() {
        return instance;
    }

    public static Preferences instance() {
        return instance;
    }

    public static Preferences preferences() {
        return instance;
    }

    private Preferences() {
    }

    private SharedPreferences sp() {
        return AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or null when absent or expired (an expired value is removed). */
    private Object raw(String key) {
        if (key == null) {
            return null;
        }
        SharedPreferences sp = sp();
        // A missing expiry key reads as 0, which means the value never expires.
        long expireAt = sp.getLong(key + EXPIRY_SUFFIX, 0L);
        // Example: a put with a 60000 ms ttl at time 1000 stores 61000; a read at 61000 or later
        // removes the value and its expiry key and returns null.
        if (expireAt > 0 && System.currentTimeMillis() >= expireAt) {
            sp.edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
            return null;
        }
        // getAll returns the value in whatever type it was stored, which the getters then convert.
        Map<String, ?> all = sp.getAll();
        return all.get(key);
    }

    private void write(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        putInto(editor, key, value);
        // A plain write removes any earlier expiry, so the key stops expiring.
        editor.remove(key + EXPIRY_SUFFIX);
        editor.apply();
    }

    private static void putInto(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            editor.putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Object[]) {
            editor.putString(key, toJson(Arrays.asList((Object[]) value)));
        } else if (value instanceof Collection) {
            editor.putString(key, toJson((Collection<?>) value));
        } else {
            // Any other object is stored as its toString text.
            editor.putString(key, String.valueOf(value));
        }
    }

    // ---- put ----

    public void put(String key, boolean value) {
        write(key, value);
    }

    public void put(String key, int value) {
        write(key, value);
    }

    public void put(String key, long value) {
        write(key, value);
    }

    public void put(String key, float value) {
        write(key, value);
    }

    public void put(String key, String value) {
        write(key, value);
    }

    /** Several values are stored as an array. */
    public void put(String key, Object... values) {
        // The values are stored as a JSON array, so getStringArray reads them back.
        write(key, values);
    }

    /** Same as {@link #putWithExpiry(String, long, Object)}. */
    public void put(String key, long ttlMillis, boolean value) {
        putWithExpiry(key, ttlMillis, value);
    }

    public void putBoolean(String key, boolean value) {
        write(key, value);
    }

    public void putInt(String key, int value) {
        write(key, value);
    }

    public void putLong(String key, long value) {
        write(key, value);
    }

    public void putString(String key, String value) {
        write(key, value);
    }

    public void putString(String key, long ttlMillis, String value) {
        putWithExpiry(key, ttlMillis, value);
    }

    /** Stores {@code value}; from {@code ttlMillis} ms on it reads as absent. Returns true once stored. */
    public boolean putWithExpiry(String key, long ttlMillis, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        putInto(editor, key, value);
        // The expiry is counted from now, so a ttl of 0 makes the value read as absent at once.
        editor.putLong(key + EXPIRY_SUFFIX, System.currentTimeMillis() + ttlMillis);
        editor.apply();
        return true;
    }

    /** Stores {@code value} with an expiry unless the key holds an unexpired value. */
    public void putIfAbsent(String key, long ttlMillis, Object value) {
        // contains also removes the value when it has expired, so an expired key counts as absent
        // here.
        if (!contains(key)) {
            putWithExpiry(key, ttlMillis, value);
        }
    }

    // ---- get ----

    public boolean contains(String key) {
        return raw(key) != null;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object v = raw(key);
        // A value of another type reads as its string form, e.g. a stored int 5 as "5".
        return v == null ? def : String.valueOf(v);
    }

    public String getStringOrDefault(String key, String def) {
        return getString(key, def);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = raw(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            // Strings parse case-insensitively, so "TRUE" reads as true and any other text as
            // false.
            return Boolean.parseBoolean((String) v);
        }
        if (v instanceof Number) {
            // A stored float is cut to a long first, so 0.5 reads as false.
            return ((Number) v).longValue() != 0;
        }
        return def;
    }

    public boolean getBooleanOrDefault(String key, boolean def) {
        return getBoolean(key, def);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        // Goes through getLong and casts, so a long above the int range keeps only its low 32
        // bits, e.g. 4294967297 reads as 1.
        return (int) getLong(key, def);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        Object v = raw(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                // The text is trimmed first, so " 42 " reads as 42; text that is not a number
                // returns def.
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException ignore) {
                return def;
            }
        }
        return def;
    }

    // ---- counters ----

    /** Adds one to the counter and returns the new count. */
    public int increment(String key) {
        // An absent key counts from 0, so the first call returns 1; the new count is written as an
        // int and clears any expiry.
        int next = getInt(key, 0) + 1;
        write(key, next);
        return next;
    }

    public int increase(String key) {
        return increment(key);
    }

    public int increaseCount(String key) {
        return increment(key);
    }

    public int incrementAndGet(String key) {
        return increment(key);
    }

    public long getCount(String key) {
        return getLong(key, 0L);
    }

    public long getCount(String key, long def) {
        return getLong(key, def);
    }

    public void reset(String key) {
        remove(key);
    }

    // ---- arrays (JSON array of strings) ----

    public String[] getStringArray(String key) {
        return getList(key).toArray(new String[0]);
    }

    public String[] getArray(String key) {
        return getStringArray(key);
    }

    private List<String> getList(String key) {
        Object v = raw(key);
        List<String> list = new ArrayList<>();
        if (v == null) {
            return list;
        }
        String s = String.valueOf(v);
        if (s.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                // optString gives each element's string form, so numbers in the array read as
                // text.
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            // A plain string put under an array key reads as a one-item array.
            list.add(s);
        }
        return list;
    }

    private static String toJson(Collection<?> values) {
        JSONArray array = new JSONArray();
        for (Object o : values) {
            // Each element is stored as String.valueOf of it, so a null element becomes the text
            // null.
            array.put(String.valueOf(o));
        }
        return array.toString();
    }

    public void putArray(String key, Object... values) {
        write(key, toJson(Arrays.asList(values)));
    }

    public void putStringArray(String key, String... values) {
        write(key, toJson(Arrays.asList(values)));
    }

    public void putStringArray(String key, Collection<String> values) {
        write(key, toJson(values));
    }

    /** Stores each element's string form, as a list's {@code toArray()} gives them. */
    public void putStringArray(String key, Object[] values) {
        putStringArray(key, asStrings(values));
    }

    /** Adds the values not yet in the array. */
    public void addToArray(String key, String... values) {
        List<String> list = getList(key);
        for (String value : values) {
            // Checked against the growing list, so a value repeated among the arguments is added
            // once.
            if (!list.contains(value)) {
                list.add(value);
            }
        }
        // Written even when nothing was added, which also drops any expiry on the key.
        write(key, toJson(list));
    }

    public void addToArray(String key, Collection<String> values) {
        addToArray(key, values.toArray(new String[0]));
    }

    public void appendToArray(String key, String... values) {
        addToArray(key, values);
    }

    public void addToSet(String key, String value) {
        addToArray(key, value);
    }

    public void add(String key, String value) {
        addToArray(key, value);
    }

    public void removeFromArray(String key, String value) {
        List<String> list = getList(key);
        // List.remove takes out only the first equal item, and nothing is written when there was
        // none.
        if (list.remove(value)) {
            write(key, toJson(list));
        }
    }

    public void removeFromArray(String key, Collection<String> values) {
        List<String> list = getList(key);
        // removeAll removes every equal item, not just the first.
        if (list.removeAll(values)) {
            write(key, toJson(list));
        }
    }

    public void removeFromArray(String key, Object[] values) {
        removeFromArray(key, asStrings(values));
    }

    private static List<String> asStrings(Object[] values) {
        List<String> list = new java.util.ArrayList<>();
        for (Object value : values) {
            list.add(String.valueOf(value));
        }
        return list;
    }

    public void removeFromSet(String key, String value) {
        removeFromArray(key, value);
    }

    public void removeString(String key, String value) {
        removeFromArray(key, value);
    }

    public void removeStringValue(String key, String value) {
        removeFromArray(key, value);
    }

    public void remove(String key, String value) {
        removeFromArray(key, value);
    }

    public boolean contains(String key, String value) {
        // Reads the key as a JSON array, unlike contains(key), which only tests that the key has a
        // value.
        return getList(key).contains(value);
    }

    public boolean containsInArray(String key, String value) {
        return contains(key, value);
    }

    public boolean containsInSet(String key, String value) {
        return contains(key, value);
    }

    /** Marks one item of the array {@code key}; the marks are kept in their own array. */
    public void markArrayItem(String key, String item) {
        // Marks live under their own key, so remove(key) on the array does not clear them.
        addToArray(key + MARK_SUFFIX, item);
    }

    // ---- removal ----

    public void remove(String key) {
        // Removes the expiry key too, so a later put starts without one.
        sp().edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
    }

    public void clear() {
        // Clears every key in the file, expiry and mark keys included.
        sp().edit().clear().apply();
    }
}
