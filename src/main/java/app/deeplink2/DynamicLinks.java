/*
 * Builds shareable Firebase Dynamic Links for packs, stickers, bookmarks and users, and turns
 * short links back into their target URI, blocking the calling thread in both cases. createLink
 * maps a type and identifier to a plain web URI through buildUri, wraps it with the app, iOS and
 * campaign parameters from buildDynamicLink, and asks for a short link. It then waits on a
 * one-count latch that the completion listener releases. Callers get a Pair whose flag says
 * whether a short link came back, with the long URI as the fallback value. resolveShortLink waits
 * on a latch the same way.
 */
package app.deeplink2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import config.AppConfig;

import app.analytics.ServiceLocator;

import app.util.ThreadUtils;
import app.util.UriUtils;

import app.util2.Logger;

import app.AppContext;

public class DynamicLinks {

    private static final String TAG = "DynamicLinkUtils";

    public enum LinkType {
        PACK("pack"),
        STICKER("sticker"),
        BOOKMARK("bookmark"),
        USER("user"),
        OTHER("other");
        String value;

        LinkType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Same as createLink with the campaign fixed to "share".
     */
    public static Pair<Boolean, String> createShareLink(LinkType linkType, String source, String id) {
        return createLink(linkType, source, id, "share");
    }

    public static Pair<Boolean, String> createLink(LinkType linkType, String source, String id, String camp) {
        ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        ThreadUtils.ValueHolder<String> holder = new ThreadUtils.ValueHolder<>();

        // A non-empty id replaces source, and the replaced value is used both in the URI path and
        // as the analytics source. For example, source "home" with id "42" gives ".../p/42" for a
        // pack and analytics source "42".
        source = TextUtils.isEmpty(id) ? source : id;
        final String result;

        Uri originLink = buildUri(linkType, source);

        buildDynamicLink(linkType, originLink, source, camp)
                .buildShortDynamicLink(2)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        final ShortDynamicLink shortLink = task.getResult();
                        final Uri shortUrl = shortLink.getShortLink();
                        if (null != shortUrl) {
                            holder.setValue(shortUrl.toString());
                            Logger.log(TAG, "short -> " + shortUrl.toString());
                        }
                    } else {
                        Logger.log(TAG, "task failed");
                    }
                    // The countdown runs on both branches, so the waiting thread is released on
                    // failure as well as on success.
                    latch.countDown();
                });
        // If the wait ends before the listener has run, holder is still empty, and the method
        // takes the fallback branch below.
        latch.await(5000);

        result = holder.getValue();
        Logger.log(TAG, "genLink: " + result);
        if (result != null) {
            return new Pair<>(true, result);
        } else {
            // The long URI is returned with a false flag, so callers still have a link to share.
            return new Pair<>(false, originLink.toString());
        }

    }

    private static Uri buildUri(LinkType linkType, String source) {

        Uri originLink;

        switch (linkType) {
            case PACK:
                originLink = UriUtils.parseUri("https://share.example/p/" + source);
                break;
            case STICKER:
                originLink = UriUtils.parseUri("https://share.example/s/" + source);
                break;
            case BOOKMARK:
                originLink = UriUtils.parseUri("https://share.example/b/" + source);
                break;
            case USER:
                originLink = UriUtils.parseUri("https://share.example/u/" + source);
                break;
            case OTHER:
            // OTHER, and any type not listed above, ignores source and points at the home URL from
            // AppConfig.
            default:
                originLink = UriUtils.parseUri(ServiceLocator.getService(AppConfig.class).getHomeUrl());
        }
        return originLink;
    }

    private static DynamicLink.Builder buildDynamicLink(LinkType linkType, Uri originLink, String source, String camp) {
        FirebaseDynamicLinks dynamicLinkFactory = FirebaseDynamicLinks.getInstance();
        DynamicLink.Builder builder = dynamicLinkFactory.createDynamicLink();

        // The Android target is this app's own package name, and the iOS target is the bundle id
        // from AppConfig.
        final DynamicLink.AndroidParameters android = new DynamicLink.AndroidParameters.Builder(AppContext.getContext().getPackageName()).build();
        final DynamicLink.IosParameters ios = new DynamicLink.IosParameters.Builder(ServiceLocator.getService(AppConfig.class).getIosBundleId()).build();
        final DynamicLink.GoogleAnalyticsParameters campaign = new DynamicLink.GoogleAnalyticsParameters.Builder()
                .setCampaign(camp)
                .setMedium("link")
                .setSource(source)
                .setContent(linkType.getValue())
                .build();

        return builder.setDomainUriPrefix("https://share.example/l/")
                .setAndroidParameters(android)
                .setIosParameters(ios)
                .setGoogleAnalyticsParameters(campaign)
                .setLink(originLink);
    }

    public static Uri resolveShortLink(Uri shortLink) {
        ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        ThreadUtils.ValueHolder<Uri> holder = new ThreadUtils.ValueHolder<>();

        FirebaseDynamicLinks.getInstance().getDynamicLink(shortLink)
                .addOnSuccessListener(data -> {
                    if (data != null) {
                        holder.setValue(data.getLink());
                    }
                    // The countdown sits outside the null check, so a success with no data still
                    // releases the waiting thread.
                    latch.countDown();
                })
                .addOnFailureListener(error -> {
                    latch.countDown();
                });
        latch.await(5000);
        // Returns null on failure, when no data came back, or when the wait ended first.
        return holder.getValue();
    }
}
