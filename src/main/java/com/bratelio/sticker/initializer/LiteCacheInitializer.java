package com.bratelio.sticker.initializer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import app.AppContext;
import prefs.Preferences;

/**
 * Startup component of the non-main processes: the app context and the key/value cache
 * (Preferences, which AppFamilyContentProvider serves as "litecache").
 */
public class LiteCacheInitializer implements Initializer<Preferences> {

    @NonNull
    @Override
    public Preferences create(@NonNull Context context) {
        AppContext.init(context.getApplicationContext());
        return Preferences.getInstance();
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
