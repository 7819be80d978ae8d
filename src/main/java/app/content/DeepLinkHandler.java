/*
 * Routes app links by their first path segment, and tags launch intents with where a link came
 * from. dispatchUri sends each recognised link type to a matching method of the deeplink
 * DeepLinkHandler service, which it fetches from ServiceLocator on every call. Redirect links
 * ("l") are resolved once through that service and then dispatched again. attachShortLinkExtras
 * checks a slightly different set of segments and only writes intent extras. The class also keeps
 * a weak reference to the most recently resumed PageActivity, which PageActivity.onResume sets.
 */
package app.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.analytics.ServiceLocator;
import app.util2.Logger;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeepLinkHandler {
    private static boolean enabled;
    /**
     * Held weakly so that this static field does not keep a finished activity in memory.
     */
    private static WeakReference<PageActivity> currentPage;

    /**
     * Returns null if no page has resumed yet or if the referenced activity has been garbage
     * collected.
     */
    public static PageActivity getCurrentPage() {
        return currentPage != null ? currentPage.get() : null;
    }

    /**
     * resolveRedirect is false on the first call and true on the recursive call after an "l" link
     * is resolved. For example, /p/abc calls openPage(context, "abc", from).
     */
    public static void dispatchUri(Context context, Uri uri, boolean resolveRedirect, String from, Bundle extras) {
        // A null uri or a null segment list is ignored without logging.
        if (uri != null && uri.getPathSegments() != null) {
            Logger.info("Platform", "openUri: " + uri.toString());
            // The first path segment selects the link type, the second one carries its target.
            List<String> segList = new ArrayList(uri.getPathSegments());
            // A uri with fewer than two segments, such as /p, is dropped here without the warning
            // below.
            if (segList.size() >= 2) {
                // Because the recursive call passes true, a resolved uri whose first segment is
                // again "l" does not loop; it falls through to the unsupported warning.
                if (TextUtils.equals((CharSequence)segList.get(0), "l") && !resolveRedirect) {
                    // Resolve the link once, then dispatch the resolved uri.
                    dispatchUri(context, ServiceLocator.getService(deeplink.DeepLinkHandler.class).resolveUri(uri), true, from, extras);
                } else if (TextUtils.equals((CharSequence)segList.get(0), "p") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                    ServiceLocator.getService(deeplink.DeepLinkHandler.class).openPage(context, segList.get(1), from);
                } else if (TextUtils.equals((CharSequence)segList.get(0), "s") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                    ServiceLocator.getService(deeplink.DeepLinkHandler.class).openLink(context, segList.get(1), from);
                } else if (TextUtils.equals((CharSequence)segList.get(0), "u") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                    ServiceLocator.getService(deeplink.DeepLinkHandler.class).openLinkInApp(context, segList.get(1), from);
                } else if (TextUtils.equals((CharSequence)segList.get(0), "c") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                    ServiceLocator.getService(deeplink.DeepLinkHandler.class).openWithBundle(context, segList.get(1), uri, from, extras);
                } else if (TextUtils.equals((CharSequence)segList.get(0), "b") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                    ServiceLocator.getService(deeplink.DeepLinkHandler.class).openShare(context, segList.get(1), from);
                } else if (TextUtils.equals((CharSequence)segList.get(0), "xp") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                    // The "xp" and "t" branches pass the whole uri on, not just the second
                    // segment.
                    ServiceLocator.getService(deeplink.DeepLinkHandler.class).sendUriToPage(context, uri, from);
                } else if (TextUtils.equals((CharSequence)segList.get(0), "m")) {
                    // "m" is the only branch that accepts an empty second segment.
                    ServiceLocator.getService(deeplink.DeepLinkHandler.class).sendUri(context, uri, from);
                } else if (TextUtils.equals((CharSequence)segList.get(0), "t") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                    ServiceLocator.getService(deeplink.DeepLinkHandler.class).openUri(context, uri, from);
                } else {
                    Logger.warning("Platform", "not support uri=" + uri);
                }

            }
        }
    }

    /**
     * Returns true and sets three extras when the first segment is recognised. link_type is from +
     * "_short_" + segment, so from "push" with /q/x gives "push_short_q". Unlike dispatchUri, this
     * method accepts "q", does not accept "l", and requires a non-empty second segment for "m".
     */
    public static boolean attachShortLinkExtras(Intent intent, Uri uri, String from) {
        if (uri != null && uri.getPathSegments().size() >= 2) {
            List<String> segList = uri.getPathSegments();
            if (TextUtils.equals((CharSequence)segList.get(0), "p") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                // "p" is the only case with a side effect beyond the intent: the pack id is stored
                // as the service's target before the extras are added.
                openPack(segList.get(1));
                intent.putExtra("external_source", from);
                intent.putExtra("deep_link", uri);
                intent.putExtra("link_type", from + "_short_p");
                return true;
            } else if (TextUtils.equals((CharSequence)segList.get(0), "s") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                intent.putExtra("external_source", from);
                intent.putExtra("deep_link", uri);
                intent.putExtra("link_type", from + "_short_s");
                return true;
            } else if (TextUtils.equals((CharSequence)segList.get(0), "u") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                intent.putExtra("external_source", from);
                intent.putExtra("deep_link", uri);
                intent.putExtra("link_type", from + "_short_u");
                return true;
            } else if (TextUtils.equals((CharSequence)segList.get(0), "c") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                intent.putExtra("external_source", from);
                intent.putExtra("deep_link", uri);
                intent.putExtra("link_type", from + "_short_c");
                return true;
            } else if (TextUtils.equals((CharSequence)segList.get(0), "q") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                intent.putExtra("external_source", from);
                intent.putExtra("deep_link", uri);
                intent.putExtra("link_type", from + "_short_q");
                return true;
            } else if (TextUtils.equals((CharSequence)segList.get(0), "m") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                intent.putExtra("external_source", from);
                intent.putExtra("deep_link", uri);
                intent.putExtra("link_type", from + "_short_m");
                return true;
            } else if (TextUtils.equals((CharSequence)segList.get(0), "b") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                intent.putExtra("external_source", from);
                intent.putExtra("deep_link", uri);
                intent.putExtra("link_type", from + "_short_b");
                return true;
            } else {
                if (TextUtils.equals((CharSequence)segList.get(0), "xp") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                    intent.putExtra("external_source", from);
                    intent.putExtra("deep_link", uri);
                    intent.putExtra("link_type", from + "_short_xp");
                    return true;
                } else if (TextUtils.equals((CharSequence)segList.get(0), "t") && !TextUtils.isEmpty((CharSequence)segList.get(1))) {
                    intent.putExtra("external_source", from);
                    intent.putExtra("deep_link", uri);
                    intent.putExtra("link_type", from + "_short_t");
                    return true;
                }

                // Any other first segment, including "l", leaves the intent unchanged.
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void openUriSimple(Context context, Uri uri, String from) {
        // Passes an empty Bundle so the dispatch methods always receive a non-null extras
        // argument.
        openUri(context, uri, from, new Bundle());
    }

    public static void openUri(Context context, Uri uri, String from, Bundle extras) {
        // Always starts with resolveRedirect false, so "l" links get resolved once.
        dispatchUri(context, uri, false, from, extras);
    }

    public static void openPack(String packId) {
        ServiceLocator.getService(deeplink.DeepLinkHandler.class).setTarget(packId);
    }

    public static void setEnabled(boolean enabled) {
        DeepLinkHandler.enabled = enabled;
    }

    /**
     * Package-private and called from PageActivity.onResume, so the latest resumed page replaces
     * the earlier one. Nothing clears the reference on pause.
     */
    static void setCurrentPage(PageActivity activity) {
        currentPage = new WeakReference(activity);
    }
}
