/*
 * Turns a package name or link into an ACTION_VIEW intent and starts it, sending Play Store links
 * to the store app when asked and when it is installed, and retrying without that app if it cannot
 * take the intent. Many public methods are aliases: the getters return the app's own store link or
 * package name, and the open variants all end in openStore. Builder collects referrer parameters
 * in insertion order and appends them, encoded as one value, to the details link of a package; its
 * navigate opens the result through the same path.
 */
package app.sticker2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import app.AppContext;
import app.util2.Logger;

/**
 * Opens store pages. A target is a package name (opened as its Play Store page) or a full link.
 * The builder makes a store link for a package with referrer parameters
 * (source, portal, app key, ...), e.g.
 * {@code https://play.google.com/store/apps/details?id=pkg&referrer=source%3Dpack%26type%3Dpack}.
 */
public final class StoreNavigator {

    private static final String TAG = "StoreNavigator";
    static final String APP_PACKAGE = "com.style.sticker";
    static final String STORE_PACKAGE = "com.android.vending";
    /**
     * Ends with id=, so an appended package name gives a complete details link, and further
     * parameters join with &.
     */
    static final String DETAILS_URL = "https://play.google.com/store/apps/details?id=";

    /** The store link of this app. */
    public static final String storeUrl = DETAILS_URL + APP_PACKAGE;

    private StoreNavigator() {
    }

    // ---- the app's own target ----

    public static String storeUrl() {
        // This and the following getters through getDefaultPortal all return the same store link
        // of this app.
        return storeUrl;
    }

    public static String getStoreUrl() {
        return storeUrl;
    }

    public static String getStoreLink() {
        return storeUrl;
    }

    public static String defaultLink() {
        return storeUrl;
    }

    public static String getDefaultTarget() {
        return storeUrl;
    }

    public static String defaultTarget() {
        return storeUrl;
    }

    public static String getStoreTarget() {
        return storeUrl;
    }

    public static String defaultSource() {
        return storeUrl;
    }

    public static String getDefaultSource() {
        return storeUrl;
    }

    public static String getSource() {
        return storeUrl;
    }

    public static String getStoreSource() {
        return storeUrl;
    }

    public static String defaultTab() {
        return storeUrl;
    }

    public static String getDefaultPortal() {
        return storeUrl;
    }

    public static String getAppPackageName() {
        // This and the next two return the package name, not a link.
        return APP_PACKAGE;
    }

    public static String getStorePackage() {
        return APP_PACKAGE;
    }

    public static String storePackageName() {
        return APP_PACKAGE;
    }

    // ---- links ----

    /** A full link stays as it is; a package name becomes its store details link. */
    public static String toLink(String target) {
        // A null or empty target falls back to this app's store page.
        if (TextUtils.isEmpty(target)) {
            return storeUrl;
        }
        if (target.contains("://")) {
            return target;
        }
        return DETAILS_URL + target;
    }

    // ---- opening ----

    /**
     * Opens {@code target} with ACTION_VIEW. With {@code preferStore} a store link goes to the Play
     * Store app when it is installed. Returns false when nothing could open it.
     */
    public static boolean openStore(Context context, String target, boolean preferStore) {
        if (context == null) {
            // A null context falls back to the application context.
            context = AppContext.getContext();
        }
        String link = toLink(target);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only https Play links are pinned to the store app; market links and other sites go to
        // whatever app resolves them.
        if (preferStore && link.startsWith("https://play.google.com/") && isInstalled(context, STORE_PACKAGE)) {
            intent.setPackage(STORE_PACKAGE);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // A second try is made only when the first was pinned to the store app; otherwise no
            // app resolved the link.
            if (intent.getPackage() != null) {
                // The store app refused it: any app that views the link will do.
                intent.setPackage(null);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException ignore) {
                }
            }
            Logger.warn(TAG, "no app opens " + link);
            return false;
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws when the package is absent, which maps to false; any other
            // exception also reads as not installed.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean open(Context context, String target, boolean preferStore) {
        return openStore(context, target, preferStore);
    }

    public static boolean open(Context context, String target) {
        return openStore(context, target, true);
    }

    /**
     * Uses the application context and prefers the store app.
     */
    public static boolean open(String target) {
        return openStore(AppContext.getContext(), target, true);
    }

    public static boolean navigate(String target) {
        return open(target);
    }

    /**
     * openShop, openLink, openGooglePlay and openUrl only rename openStore with the same
     * arguments.
     */
    public static boolean openShop(Context context, String target, boolean preferStore) {
        return openStore(context, target, preferStore);
    }

    public static boolean openLink(Context context, String target, boolean preferStore) {
        return openStore(context, target, preferStore);
    }

    public static boolean openGooglePlay(Context context, String target, boolean preferStore) {
        return openStore(context, target, preferStore);
    }

    public static boolean openUrl(Context context, String url, boolean preferStore) {
        return openStore(context, url, preferStore);
    }

    /**
     * openStorePage and openAppPage always prefer the store app.
     */
    public static boolean openStorePage(Context context, String packageName) {
        return openStore(context, packageName, true);
    }

    public static boolean openAppPage(Context context, String packageName) {
        return openStore(context, packageName, true);
    }

    // ---- builder ----

    public static Builder builder() {
        // All five factories return a fresh Builder, so no parameters carry over between links.
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder create() {
        return new Builder();
    }

    public static Builder newRequest() {
        return new Builder();
    }

    public static Builder capabilities() {
        return new Builder();
    }

    /** Builds a store link: the package, and the other values as referrer parameters. */
    public static final class Builder {
        /**
         * Defaults to this app; packageName ignores null or empty input, so the last non-empty
         * name wins.
         */
        private String packageName = APP_PACKAGE;
        /**
         * LinkedHashMap keeps the first insertion order of keys; putting a key again replaces its
         * value in place, so source then from both write the source key.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder packageName(String pkg) {
            if (!TextUtils.isEmpty(pkg)) {
                packageName = pkg;
            }
            return this;
        }

        public Builder setPackageName(String pkg) {
            return packageName(pkg);
        }

        public Builder setPackage(String pkg) {
            return packageName(pkg);
        }

        public Builder forPackage(String pkg) {
            return packageName(pkg);
        }

        public Builder target(String pkg) {
            return packageName(pkg);
        }

        public Builder put(String key, Object value) {
            // A null key or value is dropped rather than stored as the string null.
            if (key != null && value != null) {
                params.put(key, String.valueOf(value));
            }
            return this;
        }

        public Builder addParam(String key, Object value) {
            return put(key, value);
        }

        public Builder source(String v) {
            return put("source", v);
        }

        public Builder setSource(String v) {
            return put("source", v);
        }

        public Builder from(String v) {
            return put("source", v);
        }

        public Builder portal(String v) {
            return put("portal", v);
        }

        public Builder setScene(String v) {
            // setScene writes the portal key, the same as portal.
            return put("portal", v);
        }

        public Builder placement(String v) {
            return put("placement", v);
        }

        public Builder appKey(String v) {
            return put("app_key", v);
        }

        public Builder setAppKey(String v) {
            return put("app_key", v);
        }

        public Builder action(String v) {
            return put("action", v);
        }

        public Builder setAction(String v) {
            return put("action", v);
        }

        public Builder returnAction(String v) {
            return put("return_action", v);
        }

        public Builder setReturnAction(String v) {
            return put("return_action", v);
        }

        public Builder type(String v) {
            return put("type", v);
        }

        public Builder id(String v) {
            return put("id", v);
        }

        public Builder setKey(String v) {
            return put("key", v);
        }

        public Builder diversion(Object v) {
            return put("diversion", v);
        }

        public Builder ralreLin(Object v) {
            return put("ralre_lin", v);
        }

        public Builder referrer(String v) {
            return put("referrer", v);
        }

        public Builder setReferrer(String v) {
            return put("referrer", v);
        }

        public Builder fromPackage(String v) {
            return put("from_package", v);
        }

        public Builder packageCategory(String v) {
            return put("category", v);
        }

        public String build() {
            StringBuilder referrer = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Joins the pairs as key=value with &; keys and values go in as given.
                if (referrer.length() > 0) {
                    referrer.append('&');
                }
                referrer.append(e.getKey()).append('=').append(e.getValue());
            }
            String link = DETAILS_URL + packageName;
            if (referrer.length() > 0) {
                // Uri.encode escapes the joined = and & signs, so the parameters travel as the
                // single referrer value; with none set, the link carries only the id.
                link += "&referrer=" + Uri.encode(referrer.toString());
            }
            return link;
        }

        public String buildLink() {
            return build();
        }

        /** Opens the built link and returns it. */
        public String navigate() {
            String link = build();
            // The built link contains ://, so toLink keeps it, and it opens with the store app
            // preferred and the application context; the link is returned whatever the open
            // result.
            StoreNavigator.open(link);
            return link;
        }

        @Override
        public String toString() {
            // toString builds the link each time, so it reflects the current parameters.
            return build();
        }
    }
}
