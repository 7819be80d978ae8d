package app.resource;

import android.content.ContentResolver;
import android.net.Uri;

import app.AppContext;

/** Uris of the app's own resources. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** android.resource://{package}/{resId}, readable by image loaders and content resolvers. */
    public static Uri getResourceUri(int resId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(AppContext.getContext().getPackageName())
                .path(String.valueOf(resId))
                .build();
    }
}
