/*
 * Shows a cached reward video through the handler stored as the wrapper's tag; nothing is added to
 * the frame, and bindSticker does nothing.
 */
package ad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBRewardVideoHandler;

import ads2.AdWrapper;
import app.ads.mintegral.MintegralDefaultConfig;
import app.ui2.BaseStickerBinder;

public class RewardVideoAdapter extends BaseStickerBinder {
  @Override
  public void bindAd(Context context, ViewGroup stickerFrame, View closeButton, AdWrapper cachedAd, String tag) {
    MBRewardVideoHandler handler = (MBRewardVideoHandler) cachedAd.getTag();
    // If the video is not ready, nothing is shown and no callback follows.
    if (handler.isReady()) {
      handler.show();
    }
  }

  @Override
  public void bindSticker(AdWrapper wrapper) {
  }

  @Override
  public boolean isStickerShown(AdWrapper ad) {
    return ad instanceof MintegralDefaultConfig && ad.getTag() instanceof MBRewardVideoHandler;
  }
}
