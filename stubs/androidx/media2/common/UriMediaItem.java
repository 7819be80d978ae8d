// Stand-in for androidx.media2:media2-common's UriMediaItem (media2 is not served by the
// registries this build reads): the media a player plays, named by its Uri.
package androidx.media2.common;

import android.net.Uri;

import androidx.annotation.NonNull;

public class UriMediaItem {
    private final Uri uri;

    private UriMediaItem(Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private final Uri uri;

        public Builder(@NonNull Uri uri) {
            this.uri = uri;
        }

        @NonNull
        public UriMediaItem build() {
            return new UriMediaItem(uri);
        }
    }
}
