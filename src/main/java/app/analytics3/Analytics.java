/*
 * Static helpers for analytics: they build string parameter maps, turn durations and counts into
 * coarse bucket labels, and send events either to FirebaseAnalytics or through EventTracker. The
 * context-taking logEvent overloads and logEventWithDuration hand the work to ThreadUtils
 * background tasks. Those tasks build the final name from the suffixes and, when a duration is
 * given, consult Preferences before sending. Builder and singleParam produce the HashMap arguments
 * those methods take, and the bucket labels are stable values to put in them.
 */
package app.analytics3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.ThreadUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.firebase.analytics.FirebaseAnalytics;

import prefs.Preferences;
import task.BackgroundTask;
import analytics2.EventTracker;

@Deprecated
public class Analytics {


    /**
     * Never returns null. A null activity, a null intent or a missing or empty "portal" extra all
     * yield a Builder holding portal=unknown, so callers can chain add() straight away.
     */
    @NonNull
    public static Builder withPortal(Activity activity) {
        String portal = null;
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                portal = intent.getStringExtra("portal");
            }
        }
        if (TextUtils.isEmpty(portal)) {
            portal = "unknown";
        }
        return new Builder().add("portal", portal);
    }

    /**
     * Returns a new mutable HashMap holding only the one pair, stored as given.
     */
    public static HashMap<String,String> singleParam(String key, String value) {
        HashMap<String,String>hashMap = new HashMap<>();
        hashMap.put(key, value);
        return hashMap;
    }

    /**
     * Turns milliseconds into whole seconds plus one: 0 ms gives "=1s", 18999 ms gives 19 and
     * "=19s", and 19000 ms gives 20 and "<25s". From there only range labels are returned,
     * reaching ">>50s" at 49000 ms.
     */
    public static String formatSecondsBucket(long duration) {
        int sec = (int) (duration / 1000) + 1;
        if (sec < 20) {
            return "=" + sec + "s";
        }
        if (sec < 25) {
            return "<25s";
        }
        if (sec < 35) {
            return "<35s";
        }
        if (sec < 50) {
            return "<50s";
        }
        return ">>50s";
    }

    /**
     * Counts below 10 keep their exact value ("=7"). Larger ones get the first threshold they fall
     * under, so 10 gives "<20", 999 gives "<1000", and 20000 or more gives ">>20000". Negative
     * counts take the first branch, e.g. "=-3".
     */
    public static String formatCountBucket(int count) {
        if (count < 10) {
            return "=" + count;
        }
        if (count < 20) {
            return "<20";
        }
        if (count < 30) {
            return "<30";
        }
        if (count < 50) {
            return "<50";
        }
        if (count < 100) {
            return "<100";
        }
        if (count < 200) {
            return "<200";
        }
        if (count < 300) {
            return "<300";
        }
        if (count < 500) {
            return "<500";
        }
        if (count < 1000) {
            return "<1000";
        }
        if (count < 3000) {
            return "<3000";
        }
        if (count < 6000) {
            return "<6000";
        }
        if (count < 10000) {
            return "<10000";
        }
        if (count < 20000) {
            return "<20000";
        }
        return ">>20000";
    }

    /**
     * Runs as a ThreadUtils background task with no delay. A negative duration skips the
     * Preferences check, so the event is sent on every call. The check is keyed by the full
     * suffixed name, so "open" with suffix "home" and "open" with suffix "feed" are tracked apart.
     * Any exception is printed and swallowed.
     */
    private static void logEventInternal(final Context context, final String eventName, final HashMap<String, String> params, long duration, final String... suffixes) {
        final long validate = duration;
        ThreadUtils.execute(new BackgroundTask() {
            @Override
            public void run() {
                try {
                    // A null context ends the task before any name is built or any Preferences
                    // entry is written.
                    if (context == null) {
                        return;
                    }
                    String name = eventName;
                    // Each suffix adds "_" and its text: "share" with suffixes "wa" and "ok"
                    // becomes "share_wa_ok". Null or empty varargs leave the name unchanged.
                    if (suffixes != null && suffixes.length > 0) {
                        StringBuilder str = new StringBuilder(name);
                        for (String v : suffixes) {
                            str.append("_").append(v);
                        }
                        name = str.toString();
                    }
                    // a non-negative duration logs the event at most once within that period
                    if (validate >= 0) {
                        // Contains is checked before put. The first call stores the name with the
                        // duration, and later calls return here for as long as contains reports
                        // the name.
                        if (Preferences.getInstance().contains(name)) {
                            return;
                        }
                        Preferences.getInstance().put(name, validate, true);
                    }
                    if (params != null && params.size() > 0) {
                        logEventWithParams(context, name, params);
                    } else {
                        logEvent(context, name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0L);
    }

    /**
     * Passes duration -1, so this path never deduplicates. The outer task only schedules
     * logEventInternal, which queues its own task.
     */
    @Deprecated
    public static void logEvent(final Context context, final String eventName, final HashMap<String, String> params, final String... suffixes) {
        ThreadUtils.execute(new BackgroundTask() {
            @Override
            public void run() {
                logEventInternal(context, eventName, params, -1, suffixes);
            }
        }, 0L);
    }


    @Deprecated
    /** An event without parameters: eventName joined with the suffixes by '_'. */
    public static void logEvent(final Context context, final String eventName, final String... suffixes) {
        // A null map makes logEventInternal send through the parameterless logEvent(Context,
        // String).
        logEvent(context, eventName, (HashMap<String, String>) null, suffixes);
    }

    /**
     * Same path as the params logEvent but with the caller's duration. A value of 0 or more
     * enables the Preferences check on the suffixed name, and a negative value disables it.
     */
    public static void logEventWithDuration(final Context context, final String eventName, final HashMap<String, String> params, final long duration, final String... suffixes) {
        ThreadUtils.execute(new BackgroundTask() {
            @Override
            public void run() {
                logEventInternal(context, eventName, params, duration, suffixes);
            }
        }, 0L);
    }

    /**
     * Rounds like formatSecondsBucket. For example, 45000 ms gives 46 and "<1min", 59999 ms gives
     * 60 and "<2min", and from 1199000 ms on the result is ">>20min".
     */
    public static String formatMinutesBucket(long duration) {
        int sec = (int) (duration / 1000) + 1;
        if (sec < 3) {
            return "<3s";
        }
        if (sec < 5) {
            return "<5s";
        }
        if (sec < 10) {
            return "<10s";
        }
        if (sec < 20) {
            return "<20s";
        }
        if (sec < 30) {
            return "<30s";
        }
        if (sec < 60) {
            return "<1min";
        }
        if (sec < 120) {
            return "<2min";
        }
        if (sec < 300) {
            return "<5min";
        }
        if (sec < 600) {
            return "<10min";
        }
        if (sec < 900) {
            return "<15min";
        }
        if (sec < 1200) {
            return "<20min";
        }
        return ">>20min";
    }

    /**
     * Matches formatMinutesBucket up to "<5min" but stops there: 299000 ms gives 300 s and already
     * ">>5min".
     */
    public static String formatShortDurationBucket(long duration) {
        int sec = (int) (duration / 1000) + 1;
        if (sec < 3) {
            return "<3s";
        }
        if (sec < 5) {
            return "<5s";
        }
        if (sec < 10) {
            return "<10s";
        }
        if (sec < 20) {
            return "<20s";
        }
        if (sec < 30) {
            return "<30s";
        }
        if (sec < 60) {
            return "<1min";
        }
        if (sec < 120) {
            return "<2min";
        }
        if (sec < 300) {
            return "<5min";
        }
        return ">>5min";
    }

    /** Sends the event with its parameters to the analytics backend. */
    public static void logEventWithParams(Context context, String name, Map<String, String> params) {
        // Each entry becomes a String extra in the Bundle. A null map still sends the event, with
        // an empty Bundle.
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    /** Records a caught exception with the crash reporter. */
    public static void reportException(Context context, Throwable e) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
    }

    /** Sends the event without parameters to the analytics backend. */
    public static void logEvent(Context context, String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, null);
    }

    // Event names given in parts are joined with '_', as EventTracker names them.

    public static void logEvent(String event) {
        EventTracker.logEvent(event);
    }

    /**
     * With a single String argument Java picks logEvent(String) over this varargs overload. Both
     * give the same name, since join with no parts returns first unchanged.
     */
    public static void logEvent(String first, String... parts) {
        EventTracker.logEvent(join(first, parts));
    }

    /**
     * trackEvent, sendEvent and logEventOnly forward the name unchanged to EventTracker, just as
     * logEvent(String) does.
     */
    public static void trackEvent(String event) {
        EventTracker.logEvent(event);
    }

    public static void sendEvent(String event) {
        EventTracker.logEvent(event);
    }

    public static void logEventOnly(String event) {
        EventTracker.logEvent(event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        EventTracker.logEvent(event, params);
    }

    public static void trackEvent(String event, Map<String, String> params) {
        EventTracker.logEvent(event, params);
    }

    public static void logEventWithParams(String event, Map<String, String> params) {
        EventTracker.logEvent(event, params);
    }

    /**
     * A null parts array leaves first alone. Null elements are appended as the text "null".
     */
    private static String join(String first, String... parts) {
        StringBuilder name = new StringBuilder(first);
        if (parts != null) {
            for (String part : parts) {
                name.append('_').append(part);
            }
        }
        return name.toString();
    }

    public static Builder newParams() {
        return new Builder();
    }

    /**
     * Stores parameters in a LinkedHashMap, so they keep insertion order. A repeated name
     * overwrites the value but keeps its original position.
     */
    @Deprecated
    public static class Builder {
        HashMap<String, String> params = new LinkedHashMap<>();

        /**
         * Returns the builder's own map when it has entries, so a later add changes a map already
         * handed out. An empty builder returns a fresh empty LinkedHashMap on each call.
         */
        public HashMap<String, String> build() {
            if (params.size() > 0) {
                return params;
            } else {
                return new LinkedHashMap<>();
            }
        }

        public Builder add(String name, String value) {
            params.put(name, value);
            return this;
        }

        /**
         * put, put2, addParam and param are aliases that all go through add.
         */
        public Builder put(String name, String value) {
            return add(name, value);
        }

        public Builder put2(String name, String value) {
            return add(name, value);
        }

        public Builder addParam(String name, String value) {
            return add(name, value);
        }

        public Builder param(String name, String value) {
            return add(name, value);
        }

        public HashMap<String, String> getParams() {
            return build();
        }
    }
}
