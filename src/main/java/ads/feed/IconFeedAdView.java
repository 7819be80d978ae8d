/*
 * Base renderer for icon-style feed ad cards. The constructor looks up the card's views, and
 * render applies root and card styling and then hands the content to the subclass's bindContent.
 * createView picks a compact or a large icon layout from the placement's native style. Any
 * exception while rendering collapses the ad view to zero height.
 */
package ads.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import ads2.AdWrapper;
import ads2.NativeStyle;
import ad.render2.BaseAdRender;
import adconfig.AdPlacementIds;

public abstract class IconFeedAdView extends BaseAdRender {

    protected FrameLayout rootLayout;

    protected SimpleDraweeView iconView;

    protected FrameLayout iconLayout;

    protected TextView titleView;

    protected TextView stereoButton;

    protected TextView messageView;

    protected FrameLayout choiceLayout;

    protected View adContentView;

    protected IconFeedAdView(ViewGroup container, String placement) {
        super(container, placement);
        rootLayout = adView.findViewById(R.id.root);
        iconView = adView.findViewById(R.id.icon);
        iconLayout = adView.findViewById(R.id.icon_layout);
        titleView = adView.findViewById(R.id.title);
        stereoButton = adView.findViewById(R.id.btn_stereo);
        messageView = adView.findViewById(R.id.message);
        choiceLayout = adView.findViewById(R.id.choice);
        adContentView = adView.findViewById(R.id.ad_content);
    }

    @Override
    public void render(AdWrapper adWrapper) {
        // Without a wrapper or tag the view is left as it is.
        if (adWrapper == null || adWrapper.getTag() == null) {
            return;
        }
        try {
            applyDefaultStyle(adWrapper, rootLayout);
            applyCardBackground(adWrapper, adContentView);
            bindContent(adWrapper);
        } catch (Throwable ignore) {
            // 异常 , 隐藏视图容器
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            params.height = 0;
            adView.setLayoutParams(params);
        }
    }

    /**
     * Runs after the root and card styling. Unlike the common card renderer, no container
     * visibility pass follows, so the subclass owns all child visibility.
     */
    protected abstract void bindContent(AdWrapper adWrapper);

    @Override
    public View createView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Only the ICON style gets the compact layout; every other style falls back to the large
        // icon card.
        if (AdPlacementIds.getNativeStyle(placement) == NativeStyle.ICON) {
            return inflater.inflate(R.layout.ads_feed_icon_card, container, false);
        }
        return inflater.inflate(R.layout.ads_feed_large_icon_card, container, false);
    }
}
