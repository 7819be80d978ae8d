/*
 * Shows a Pangle rewarded ad over the calling activity through a scheduled UI task rather than
 * drawing into the container. The release hook only logs the wrapper's pid.
 */
package ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;

import task.UiTask;
import ads.banner2.BannerAdConfig;
import ads2.AdWrapper;
import app.ui2.BaseStickerBinder;
import app.util.ViewUtils;
import app.util2.Logger;
import app.util.ThreadUtils;

public class RewardAdRender extends BaseStickerBinder {

    @Override
    public void bindSticker(AdWrapper adWrapper) {
        Logger.debug("AD.Render.PangleRewardAdRender", "destroy [" + adWrapper.getPid() + "]");
    }

    @Override
    public void bindAd(final Context context, ViewGroup container, View normalLayout, final AdWrapper adWrapper, String adPlace) {
        ThreadUtils.schedule(new UiTask() {
            @Override
            public void execute() {
                // Evaluated when the task runs, not when bindAd is called: a non-Activity or
                // invalid context skips the show silently. The tag must be a PAGRewardedAd or the
                // cast throws inside the task.
                if (context instanceof Activity && !ViewUtils.isContextInvalid(context)) {
                    ((PAGRewardedAd) adWrapper.getTag()).show((Activity) context);
                }
            }
        }, 0, 0);
    }

    @Override
    public boolean isStickerShown(AdWrapper adWrapper) {
        return (adWrapper instanceof BannerAdConfig) && (adWrapper.getTag() instanceof PAGRewardedAd);
    }
}
