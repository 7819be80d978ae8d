// Stand-in for Firebase Remote Config. Values come from the active set (what the last activate()
// took from the last fetch), else from the defaults, else the static defaults. fetch() reads the
// local source: the JSON object file named by the system property "sticker.remoteconfig.file"
// (absent property or file: nothing new is fetched).
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final String SOURCE_PROPERTY = "sticker.remoteconfig.file";

    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0D;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    @NonNull
    public synchronized Task<Void> setDefaultsAsync(@NonNull Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getValue() != null) {
                defaults.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /** Reads the local source into the fetched set; fails when the file can't be read. */
    @NonNull
    public Task<Void> fetch() {
        String path = System.getProperty(SOURCE_PROPERTY);
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return Tasks.forResult(null);
        }
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(text);
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object v = json.get(key);
                values.put(key, v instanceof JSONObject || v instanceof org.json.JSONArray ? v.toString() : String.valueOf(v));
            }
            synchronized (this) {
                fetched = values;
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(new FirebaseRemoteConfigException("fetch failed: " + path, e));
        }
    }

    @NonNull
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        // The interval is ignored and every call reads the file again, whereas Firebase answers
        // from its cached fetch while that fetch is younger than the interval.
        return fetch();
    }

    /** Makes the last fetched set active; true when there was one to take. */
    @NonNull
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    @NonNull
    public Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        if (!fetch.isSuccessful()) {
            return Tasks.forException(fetch.getException());
        }
        return activate();
    }

    @NonNull
    public synchronized FirebaseRemoteConfigValue getValue(@NonNull String key) {
        if (active.containsKey(key)) {
            return new Value(active.get(key), VALUE_SOURCE_REMOTE);
        }
        if (defaults.containsKey(key)) {
            return new Value(defaults.get(key), VALUE_SOURCE_DEFAULT);
        }
        return new Value(DEFAULT_VALUE_FOR_STRING, VALUE_SOURCE_STATIC);
    }

    @NonNull
    public String getString(@NonNull String key) {
        return getValue(key).asString();
    }

    public boolean getBoolean(@NonNull String key) {
        Value v = (Value) getValue(key);
        // An active value that is not a boolean gives false at once here, while Firebase tries the
        // default value before falling back to false.
        return v.source != VALUE_SOURCE_STATIC && v.asBooleanOr(DEFAULT_VALUE_FOR_BOOLEAN);
    }

    public long getLong(@NonNull String key) {
        Value v = (Value) getValue(key);
        // Likewise, an active value that does not parse as a long gives 0 here, not the default
        // value as in Firebase.
        return v.source == VALUE_SOURCE_STATIC ? DEFAULT_VALUE_FOR_LONG : v.asLongOr(DEFAULT_VALUE_FOR_LONG);
    }

    public double getDouble(@NonNull String key) {
        Value v = (Value) getValue(key);
        // The same holds for doubles: an active value that does not parse gives 0 rather than the
        // default.
        return v.source == VALUE_SOURCE_STATIC ? DEFAULT_VALUE_FOR_DOUBLE : v.asDoubleOr(DEFAULT_VALUE_FOR_DOUBLE);
    }

    @NonNull
    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        TreeSet<String> keys = new TreeSet<>(defaults.keySet());
        keys.addAll(active.keySet());
        for (String key : keys) {
            all.put(key, getValue(key));
        }
        return all;
    }

    private static final class Value implements FirebaseRemoteConfigValue {
        final String value;
        final int source;

        Value(String value, int source) {
            this.value = value;
            this.source = source;
        }

        long asLongOr(long def) {
            try {
                return asLong();
            } catch (IllegalArgumentException e) {
                return def;
            }
        }

        double asDoubleOr(double def) {
            try {
                return asDouble();
            } catch (IllegalArgumentException e) {
                return def;
            }
        }

        boolean asBooleanOr(boolean def) {
            try {
                return asBoolean();
            } catch (IllegalArgumentException e) {
                return def;
            }
        }

        @Override
        public long asLong() {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("not a long: " + value, e);
            }
        }

        @Override
        public double asDouble() {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("not a double: " + value, e);
            }
        }

        @NonNull
        @Override
        public String asString() {
            return value;
        }

        @Override
        public boolean asBoolean() {
            if (TRUE.matcher(value.trim()).matches()) {
                return true;
            }
            if (FALSE.matcher(value.trim()).matches()) {
                return false;
            }
            throw new IllegalArgumentException("not a boolean: " + value);
        }

        @Override
        public int getSource() {
            return source;
        }
    }
}
