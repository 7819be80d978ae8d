/*
 * Wraps an AppMeasurementSdk behind the AnalyticsConnector interface as a process-wide singleton.
 * getInstance builds the SDK once under a class lock and, when the config has a default, connects
 * consent updates to it. Each public call runs its input through static checks on a_2 and forwards
 * to the SDK only when they pass; otherwise the call is dropped without error. Listeners are kept
 * in a concurrent map keyed by origin, which also blocks a second registration for the same
 * origin.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.Size;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzdf;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.connector.internal.a_2;
import com.google.firebase.analytics.connector.internal.f_2;

import app.config.CollectionConfig;
import app.config.ConsentStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.events.AnalyticsDeferredProvider;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

    /**
     * volatile so that the unlocked first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile AnalyticsConnector instance;

    /**
     * Maps each origin to its registered listener wrapper; concurrent so lookups from other
     * threads need no lock.
     */
    @VisibleForTesting final Map<String, Object> listeners;

    @VisibleForTesting private final AppMeasurementSdk measurementSdk;

    private AnalyticsConnectorImpl(AppMeasurementSdk measurementSdk) {
        Preconditions.checkNotNull(measurementSdk);
        this.measurementSdk = measurementSdk;
        this.listeners = new ConcurrentHashMap<>();
    }

    /**
     * Gets the singleton instance of {@link AnalyticsConnector}, creating it on first use.
     *
     * @param config
     *            configuration used to initialize {@link AnalyticsConnector}.
     * @param context
     *            {@link Context} to use to initialize {@link AnalyticsConnector}
     * @param analyticsDeferredProvider
     *            used to notify {@link AnalyticsConnector} about changes to data collection status.
     * @return {@link AnalyticsConnector} instance.
     */
    @NonNull
    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    @KeepForSdk
    public static AnalyticsConnector getInstance(@NonNull CollectionConfig config, @NonNull Context context, @NonNull AnalyticsDeferredProvider analyticsDeferredProvider) {
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(analyticsDeferredProvider);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from each building an SDK.
        if(instance == null) {
            Class lock = AnalyticsConnectorImpl.class;
            synchronized(lock) {
                if(instance == null) {
                    Bundle extras = new Bundle(1);
                    if(config.isDefaultConfigured()) {
                        // The executor runs the callback on the calling thread; each ConsentStatus
                        // hands its analyticsEnabled flag to the SDK under the same class lock
                        // that guards creation.
                        analyticsDeferredProvider.whenAvailable(ConsentStatus.class, x -> x.run(), event -> {
                            boolean dataCollectionDefaultEnabled = ((ConsentStatus)(event.get())).analyticsEnabled;
                            synchronized(AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl)(Preconditions.checkNotNull(AnalyticsConnectorImpl.instance))).measurementSdk.zza(dataCollectionDefaultEnabled);
                            }
                        });
                        // The initial default reaches the SDK as a creation extra only when the
                        // config has one; otherwise the bundle stays empty.
                        extras.putBoolean("dataCollectionDefaultEnabled", config.isDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(zzdf.zza(context, null, null, null, extras).zzb());
                }
            }
        }
        return instance;
    }

    @Override
    @KeepForSdk
    public void setConditionalUserProperty(@NonNull AnalyticsConnector.ConditionalUserProperty conditionalUserProperty) {
        if(!a_2.g(conditionalUserProperty)) {
            return;
        }
        this.measurementSdk.setConditionalUserProperty(a_2.a(conditionalUserProperty));
    }

    @Override
    @KeepForSdk
    public void logEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle params) {
        // A null bundle is replaced so the checks below always receive one.
        if(params == null) {
            params = new Bundle();
        }
        // Three checks run in order, and the first one to fail drops the event without logging;
        // a_2.d runs on params only after all pass, just before the SDK call.
        if(!a_2.j(origin)) {
        }
        else if(!a_2.e(name, params)) {
        }
        else if(!a_2.h(origin, name, params)) {
        }
        else {
            a_2.d(origin, name, params);
            this.measurementSdk.logEvent(origin, name, params);
        }
    }

    @Override
    @KeepForSdk
    public void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value) {
        if(!a_2.j(origin)) {
            return;
        }
        if(!a_2.f(origin, name)) {
            return;
        }
        this.measurementSdk.setUserProperty(origin, name, value);
    }

    @Override
    @KeepForSdk
    public void clearConditionalUserProperty(@NonNull @Size(max = 24L, min = 1L) String name, @NonNull String value, @NonNull Bundle params) {
        // Params are checked only when value is non-null; a null value goes straight to the SDK.
        if(value != null && !a_2.e(value, params)) {
            return;
        }
        this.measurementSdk.clearConditionalUserProperty(name, value, params);
    }

    @WorkerThread
    @NonNull
    @Override
    @KeepForSdk
    public ListenerHandle registerAnalyticsListener(@NonNull String origin, @NonNull AnalyticsListener listener) {
        Preconditions.checkNotNull(listener);
        // Returns null when the origin fails its check, already has a listener, or is neither fiam
        // nor clx.
        if(!a_2.j(origin)) {
            return null;
        }
        if(this.hasActiveListener(origin)) {
            return null;
        }
        Object registered = null;
        AppMeasurementSdk measurementSdk = this.measurementSdk;
        if("fiam".equals(origin)) {
            registered = new com.google.firebase.analytics.connector.internal.d_2(measurementSdk, listener);
        }
        else if("clx".equals(origin)) {
            registered = new f_2(measurementSdk, listener);
        }
        if(registered == null) {
            return null;
        }
        // The stored entry is what blocks later registrations for this origin; the returned handle
        // has no methods of its own.
        this.listeners.put(origin, registered);
        return new ListenerHandle() {
        };
    }

    @WorkerThread
    @NonNull
    @Override
    @KeepForSdk
    public List<AnalyticsConnector.ConditionalUserProperty> getConditionalUserProperties(@NonNull String origin, @NonNull @Size(max = 23L, min = 1L) String name) {
        List<AnalyticsConnector.ConditionalUserProperty> list = new ArrayList<>();
        // Each Bundle from the SDK is turned back into a ConditionalUserProperty by a_2.b.
        for(Object item: this.measurementSdk.getConditionalUserProperties(origin, name)) {
            list.add(a_2.b(((Bundle)item)));
        }
        return list;
    }

    /**
     * An empty origin is never reported as registered.
     */
    private final boolean hasActiveListener(@NonNull String s) {
        return !s.isEmpty() && this.listeners.containsKey(s) && this.listeners.get(s) != null;
    }

    @WorkerThread
    @NonNull
    @Override
    @KeepForSdk
    public Map<String, Object> getUserProperties(boolean includeInternal) {
        // Passes null for the first two arguments; only includeInternal comes from the caller.
        return this.measurementSdk.getUserProperties(null, null, includeInternal);
    }

    @WorkerThread
    @Override
    @KeepForSdk
    public int getMaxUserProperties(@NonNull @Size(min = 1L) String origin) {
        return this.measurementSdk.getMaxUserProperties(origin);
    }
}
