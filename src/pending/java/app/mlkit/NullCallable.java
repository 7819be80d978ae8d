/*
 * Singleton Callable, available as INSTANCE with a private constructor, whose call reads the
 * static field MobileVisionBase.h and returns null.
 */
package app.mlkit;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

public final class NullCallable implements Callable {
    public static final app.mlkit.NullCallable INSTANCE = new app.mlkit.NullCallable();

    private NullCallable() {
    }

    @Override
    public final Object call() {
        int i = MobileVisionBase.h;
        return null;
    }
}
