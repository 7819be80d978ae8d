/*
 * Parses a string into a Uri, treating null as an empty string.
 */
package app.browser;

import android.net.Uri;

class UriUtils {

    public static Uri parseUri(String str) {
        return Uri.parse((str == null ? "" : str));
    }
}
