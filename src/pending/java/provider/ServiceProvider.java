/*
 * Lazily builds one DefaultServiceEngine from a Context and returns that same engine to every
 * later caller.
 */
package provider;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import engine.DefaultServiceEngine;
import engine.ServiceEngine;

public class ServiceProvider {

    /**
     * Volatile, so threads reading it outside the lock see a fully built engine.
     */
    private static volatile ServiceEngine instance;

    /**
     * The engine is built from the context of the first call. Later contexts are ignored.
     */
    public static ServiceEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceProvider.class) {
                // Rechecked under the lock so racing threads build only one engine.
                if (instance == null) {
                    instance = createEngine(context);
                }
            }
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static ServiceEngine createEngine(Context context) {
        return new DefaultServiceEngine(context);
    }
}
