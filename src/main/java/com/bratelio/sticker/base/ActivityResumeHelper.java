/*
 * Stores the most recently resumed activity in a static weak reference, replaced on each call, so
 * holding it does not keep a finished activity alive.
 */
package com.bratelio.sticker.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Remembers the page that resumed last (held weakly). */
public final class ActivityResumeHelper {

    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private ActivityResumeHelper() {
    }

    public static void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }
}
