// Stand-in for Firebase Analytics: events and user properties are logged and kept in memory
// (nothing leaves the device).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());
    private volatile String userId;

    private FirebaseAnalytics() {
    }

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        String entry = params == null ? name : name + " " + params;
        events.add(entry);
        Log.d(TAG, "event " + entry);
    }

    public void setUserProperty(@NonNull String name, @Nullable String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
        Log.d(TAG, "user property " + name + "=" + value);
    }

    public void setUserId(@Nullable String id) {
        userId = id;
        Log.d(TAG, "user id " + id);
    }

    /** Same as setUserId (the name the project calls). */
    public void c(@Nullable String id) {
        setUserId(id);
    }

    /** The events logged so far, as "name params". */
    @NonNull
    public List<String> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    @Nullable
    public String getUserProperty(@NonNull String name) {
        return userProperties.get(name);
    }
}
