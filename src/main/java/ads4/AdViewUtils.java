/*
 * Tears down ad views: destroyAdView walks a view tree, calls the SDK's own destroy method on each
 * recognised ad view, and then empties every group it visits. The five container methods (clear,
 * clearAdViews, release, releaseView and reset) pass straight to destroyAdView, so they all behave
 * the same. getDrawable is a thin wrapper over ContextCompat.
 */
package ads4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.vungle.warren.VungleBanner;

/** Helpers for the views ads are shown in: badges, and tearing an ad container down. */
public class AdViewUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** Destroys the SDK ad views inside the view (or the view itself) and empties containers. */
    public static void destroyAdView(View view) {
        if (view == null) {
            return;
        }
        // The checks form an else-if chain, so only the first matching type's destroy runs. A
        // matching view that is also a ViewGroup still has its children walked below.
        if (view instanceof BaseAdView) {
            ((BaseAdView) view).destroy();
        } else if (view instanceof MaxAdView) {
            ((MaxAdView) view).destroy();
        } else if (view instanceof com.facebook.ads.AdView) {
            ((com.facebook.ads.AdView) view).destroy();
        } else if (view instanceof VungleBanner) {
            ((VungleBanner) view).destroyAd();
        } else if (view instanceof NativeAdView) {
            ((NativeAdView) view).destroy();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion reaches ad views nested at any depth. removeAllViews runs only after every
            // child has been visited.
            for (int i = 0; i < group.getChildCount(); i++) {
                destroyAdView(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    /**
     * The container itself is destroyed as well if it is one of the ad view types.
     */
    public static void clear(ViewGroup container) {
        destroyAdView(container);
    }

    public static void clearAdViews(ViewGroup container) {
        destroyAdView(container);
    }

    public static void release(ViewGroup container) {
        destroyAdView(container);
    }

    public static void releaseView(ViewGroup container) {
        destroyAdView(container);
    }

    public static void reset(ViewGroup container) {
        destroyAdView(container);
    }
}
