package sticker.helper;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratelio.sticker.helper.ui.StickerFloatView;

import app.content.DeepLinkHandler;
import app.util.ViewUtils;

/**
 * The floating panel on detail pages that shows the user's newest stickers and opens them on tap.
 */
public class FloatingButtonHelper {

    private static final String TAG_FLOAT_VIEW = "sticker_float_view";
    private static final String MINE_STICKERS_LINK = "meme://app.example/m/mine?tab=sticker";

    /**
     * Adds the panel to the page's content view (hidden until it is shown). Adding twice keeps one.
     */
    public static void addFloatingButton(Activity activity) {
        if (activity == null || findFloatView(activity) != null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        StickerFloatView floatView = new StickerFloatView(activity);
        floatView.setTag(TAG_FLOAT_VIEW);
        floatView.setVisibility(View.GONE);
        floatView.setClickRunnable(() -> DeepLinkHandler.openUriSimple(activity, Uri.parse(MINE_STICKERS_LINK), "FloatButton"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        content.addView(floatView, params);
    }

    public static void dismissFloatingButton(Activity activity) {
        StickerFloatView floatView = findFloatView(activity);
        if (floatView == null) return;
        floatView.cancelAutoHide();
        ((ViewGroup) floatView.getParent()).removeView(floatView);
    }

    /**
     * Shows the panel with the newest stickers, when there are any, without sliding it in.
     */
    public static void showFloatingButton(Activity activity) {
        showFloatingButtonInternal(activity, false, true);
    }

    /**
     * @param slideIn slide the panel in (and out again after 3 s), as after a sticker was saved
     */
    public static void showFloatingButtonWithOption(Activity activity, boolean slideIn) {
        showFloatingButtonInternal(activity, slideIn, true);
    }

    /**
     * @param slideIn slide the panel in, then out after 3 s
     * @param show    false hides the panel
     */
    public static void showFloatingButtonInternal(Activity activity, boolean slideIn, boolean show) {
        if (ViewUtils.isContextInvalid(activity)) return;
        StickerFloatView floatView = findFloatView(activity);
        if (floatView == null) return;
        if (!show || !LocalStickerHelper.hasNewStickers()) {
            floatView.setVisibility(View.GONE);
            return;
        }
        floatView.setStickers(LocalStickerHelper.getRecentNewStickers());
        floatView.setVisibility(View.VISIBLE);
        if (slideIn) {
            floatView.postSlideIn();
            floatView.scheduleAutoHide(floatView::postSlideOut, 3000);
        }
    }

    private static StickerFloatView findFloatView(Activity activity) {
        if (activity == null) return null;
        View content = activity.findViewById(android.R.id.content);
        if (content == null) return null;
        View view = content.findViewWithTag(TAG_FLOAT_VIEW);
        return view instanceof StickerFloatView ? (StickerFloatView) view : null;
    }
}
