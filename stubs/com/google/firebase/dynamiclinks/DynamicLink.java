// Stand-in for Firebase Dynamic Links: the link builder and its parameter groups.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {
        private String domainUriPrefix;
        private Uri link;
        private final Map<String, String> params = new LinkedHashMap<>();

        Builder() {
        }

        @NonNull
        public Builder setDomainUriPrefix(@NonNull String prefix) {
            domainUriPrefix = prefix;
            return this;
        }

        @NonNull
        public Builder setLink(@NonNull Uri link) {
            this.link = link;
            return this;
        }

        @NonNull
        public Builder setAndroidParameters(@NonNull AndroidParameters p) {
            params.put("apn", p.packageName);
            return this;
        }

        @NonNull
        public Builder setIosParameters(@NonNull IosParameters p) {
            params.put("ibi", p.bundleId);
            return this;
        }

        @NonNull
        public Builder setGoogleAnalyticsParameters(@NonNull GoogleAnalyticsParameters p) {
            params.putAll(p.params);
            return this;
        }

        /** The link with the parameters in its query; fails without a prefix or a target. */
        @NonNull
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            // The suffix argument is ignored and nothing is shortened. The result is the prefix
            // with the target link and the parameters in its query, whereas Firebase gets a short
            // link from its server.
            if (domainUriPrefix == null || link == null) {
                return Tasks.forException(new IllegalStateException("domain prefix and link are required"));
            }
            Uri.Builder b = Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter("link", link.toString());
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    b.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
            Uri built = b.build();
            return Tasks.forResult(() -> built);
        }
    }

    public static final class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {
            private final String packageName;

            public Builder(@NonNull String packageName) {
                this.packageName = packageName;
            }

            @NonNull
            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class IosParameters {
        final String bundleId;

        IosParameters(String bundleId) {
            this.bundleId = bundleId;
        }

        public static final class Builder {
            private final String bundleId;

            public Builder(@NonNull String bundleId) {
                this.bundleId = bundleId;
            }

            @NonNull
            public IosParameters build() {
                return new IosParameters(bundleId);
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        final Map<String, String> params;

        GoogleAnalyticsParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            @NonNull
            public Builder setSource(@NonNull String source) {
                params.put("utm_source", source);
                return this;
            }

            @NonNull
            public Builder setMedium(@NonNull String medium) {
                params.put("utm_medium", medium);
                return this;
            }

            @NonNull
            public Builder setCampaign(@NonNull String campaign) {
                params.put("utm_campaign", campaign);
                return this;
            }

            @NonNull
            public Builder setContent(@NonNull String content) {
                params.put("utm_content", content);
                return this;
            }

            @NonNull
            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(new LinkedHashMap<>(params));
            }
        }
    }
}
