/*
 * Keeps the Application context in a static field and a process-wide cache in a static map. Either
 * init overload fills the context, and the four getters return it unchanged, or null before init
 * has run. Every cache alias passes to get, put or remove, which screen out null keys first.
 */
package app;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide holder of the Application context (set by BaseApplication.attachBaseContext) and
 * a key/value cache that lives as long as the process. Null values remove the key.
 */
public final class AppContext {

    /** The Application context; also read as a property from Kotlin. */
    public static Context context;

    /**
     * ConcurrentHashMap allows concurrent use but throws NullPointerException on null keys or
     * values, so the null checks in get, put and remove are required.
     */
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private AppContext() {
    }

    public static void init(Application application) {
        context = application;
    }

    /**
     * Storing the application context instead of ctx keeps an Activity passed here out of the
     * static field. ctx itself is used only when getApplicationContext returns null.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context context() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    // key/value cache

    public static Object get(String key) {
        return key == null ? null : VALUES.get(key);
    }

    public static void put(String key, Object value) {
        // A null key is ignored rather than passed to the map.
        if (key == null) {
            return;
        }
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    /**
     * Returns the removed value, or null when the key was absent or null.
     */
    public static Object remove(String key) {
        return key == null ? null : VALUES.remove(key);
    }

    public static Object getValue(String key) {
        return get(key);
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static Object removeValue(String key) {
        return remove(key);
    }

    public static Object getObject(String key) {
        return get(key);
    }

    public static void putObject(String key, Object value) {
        put(key, value);
    }

    public static Object getCache(String key) {
        return get(key);
    }

    public static Object getCached(String key) {
        return get(key);
    }

    public static void putCache(String key, Object value) {
        put(key, value);
    }

    public static void putData(String key, Object value) {
        put(key, value);
    }

    public static Object getExtra(String key) {
        return get(key);
    }

    public static Object removeExtra(String key) {
        return remove(key);
    }

    /** Marks {@code key} as set (value Boolean.TRUE). */
    public static void setFlag(String key) {
        put(key, Boolean.TRUE);
    }
}
