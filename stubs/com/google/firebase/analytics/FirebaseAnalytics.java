// Stand-in for Firebase Analytics: events and user properties are written to the log
// (nothing leaves the device).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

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
        Log.d(TAG, "event " + entry);
    }

    public void setUserProperty(@NonNull String name, @Nullable String value) {
        Log.d(TAG, "user property " + name + "=" + value);
    }

    public void setUserId(@Nullable String id) {
        Log.d(TAG, "user id " + id);
    }

    /** Same as setUserId (the name the project calls). */
    public void c(@Nullable String id) {
        setUserId(id);
    }
}
