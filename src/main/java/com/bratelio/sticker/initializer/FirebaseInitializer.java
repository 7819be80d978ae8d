/*
 * androidx.startup builds this component: create returns the process's FirebaseAnalytics instance,
 * and dependencies puts LiteCacheInitializer first, so the app context and Preferences are set up
 * before Analytics is.
 */
package com.bratelio.sticker.initializer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.List;

/**
 * Startup component of the non-main processes: Firebase Analytics, so their events are logged.
 */
public class FirebaseInitializer implements Initializer<FirebaseAnalytics> {

    @NonNull
    @Override
    public FirebaseAnalytics create(@NonNull Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.singletonList(LiteCacheInitializer.class);
    }
}
