/*
 * Base renderer for feed ad cards built from the common card layout. The constructor looks up each
 * child view from adView. render styles the card, lets the subclass bind the cover and content,
 * and then recomputes which row containers stay visible from the visibility the subclass left on
 * their children. Any exception during rendering collapses the whole ad view to zero height rather
 * than propagating.
 */
package ads.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import ads2.AdWrapper;
import ad.render2.BaseAdRender;
import ads.view.IconView;

public abstract class CommonFeedAdView extends BaseAdRender {

    protected FrameLayout rootLayout;

    protected IconView iconView;

    protected FrameLayout iconLayout;

    protected TextView titleView;

    protected TextView stereoButton;

    protected TextView messageView;

    protected SimpleDraweeView coverImage;

    protected RectFrameLayout rectFrameLayout;

    protected FrameLayout coverLayout;

    protected FrameLayout choiceLayout;

    private RelativeLayout titleContainer;

    protected View adContentView;

    private RelativeLayout bottomContainer;

    protected CommonFeedAdView(ViewGroup container, String placement) {
        super(container, placement);
        rootLayout = adView.findViewById(R.id.root);
        iconView = adView.findViewById(R.id.icon);
        iconLayout = adView.findViewById(R.id.icon_layout);
        titleView = adView.findViewById(R.id.title);
        stereoButton = adView.findViewById(R.id.btn_stereo);
        messageView = adView.findViewById(R.id.message);
        coverImage = adView.findViewById(R.id.coverimage);
        rectFrameLayout = adView.findViewById(R.id.rect_frame_layout);
        coverLayout = adView.findViewById(R.id.cover_layout);
        choiceLayout = adView.findViewById(R.id.choice);
        titleContainer = adView.findViewById(R.id.title_view);
        adContentView = adView.findViewById(R.id.ad_content);
        bottomContainer = adView.findViewById(R.id.feed_ad_bottom);
        // The badge is forced visible on every card built by this class.
        adView.findViewById(R.id.feed_ad_badge).setVisibility(View.VISIBLE);
    }

    /**
     * Called from render after styling and before the container visibility pass, so the visibility
     * a subclass sets on the title, icon, button and message decides which rows stay shown.
     */
    protected abstract void bindCover(AdWrapper adWrapper);

    /**
     * The bottom block hides only when all four children are GONE, and INVISIBLE still counts as
     * present. For example, with icon, title and button GONE and a message shown, the bottom block
     * stays visible while the title row hides.
     */
    private void updateBottomVisibility() {
        if (titleView.getVisibility() == View.GONE &&
                iconView.getVisibility() == View.GONE &&
                stereoButton.getVisibility() == View.GONE &&
                messageView.getVisibility() == View.GONE)
            bottomContainer.setVisibility(View.GONE);
        else
            bottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same rule as the bottom block except that the message view is ignored, so a card that shows
     * only a message has no title row.
     */
    private void updateTitleVisibility() {
        if (titleView.getVisibility() == View.GONE &&
                iconView.getVisibility() == View.GONE &&
                stereoButton.getVisibility() == View.GONE)
            titleContainer.setVisibility(View.GONE);
        else
            titleContainer.setVisibility(View.VISIBLE);
    }

    private void hideAd(Throwable e, AdWrapper adWrapper) {
        // 异常 , 隐藏视图容器
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        // Zero height keeps the view attached but makes it take no space in the feed.
        params.height = 0;
        adView.setLayoutParams(params);
    }

    @Override
    public void render(AdWrapper adWrapper) {
        // A missing wrapper or tag leaves the view untouched and skips the zero-height fallback.
        if (adWrapper == null || adWrapper.getTag() == null) {
            return;
        }
        try {
            applyDefaultStyle(adWrapper, rootLayout);
            applyCardBackground(adWrapper, adContentView);
            applyDefaultStyle(adWrapper, coverLayout);
            bindCover(adWrapper);
            updateTitleVisibility();
            updateBottomVisibility();
        } catch (Throwable e) {
            hideAd(e, adWrapper);
        }
    }

    @Override
    public View createView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated without attaching to the container, so adding it is left to the caller.
        return inflater.inflate(R.layout.ads_feed_common_card, container, false);
    }
}
