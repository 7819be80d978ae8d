package app.animation;

import android.content.ContentResolver;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Reads the animator duration scale from the global Android settings.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AnimationScaleReader {

    /**
     * Falls back to 1, meaning durations stay unscaled, when the global setting is absent.
     */
    public AnimationScaleReader() {
        // Empty.
    }

    public float getAnimatorDurationScale(@NonNull ContentResolver contentResolver) {
        // Returns the default of 1 when the setting is absent.
        return Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1);
    }
}
