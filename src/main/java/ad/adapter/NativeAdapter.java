/*
 * Moves a native ad's view group from its handler into a host frame, centers it, and then resumes
 * the handler; bindSticker releases the handler, and the static resume lets other code resume a
 * wrapped native handler directly. isStickerShown accepts only a MintegralDefaultConfig wrapper
 * whose tag is an MBNativeAdvancedHandler.
 */
package ad.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.MBNativeAdvancedHandler;

import ads2.AdWrapper;
import app.ads.mintegral.MintegralDefaultConfig;
import app.ui2.BaseStickerBinder;

public class NativeAdapter extends BaseStickerBinder {

  @Override
  public void bindAd(Context context, ViewGroup stickerFrame, View closeButton, AdWrapper ad, String tag) {
    MBNativeAdvancedHandler advancedHandler = (MBNativeAdvancedHandler) ad.getTag();
    ViewGroup adViewGroup = advancedHandler.getAdViewGroup();
    // A handler that has no view group yet leaves the frame and its current content untouched.
    if (adViewGroup == null) {
      return;
    }

    // A view can have only one parent, so the old parent is cleared first, which removes all of
    // its children, not only the ad.
    if (adViewGroup.getParent() != null) {
      ((ViewGroup) adViewGroup.getParent()).removeAllViews();
    }
    stickerFrame.removeAllViews();
    // Added without params, so the frame's default params apply; these are then centered for
    // frame, relative and linear params only.
    stickerFrame.addView(adViewGroup);

    ViewGroup.LayoutParams adViewLp = adViewGroup.getLayoutParams();
    if (adViewLp instanceof FrameLayout.LayoutParams) {
      ((FrameLayout.LayoutParams) adViewLp).gravity = Gravity.CENTER;
    } else if (adViewLp instanceof RelativeLayout.LayoutParams) {
      ((RelativeLayout.LayoutParams) adViewLp).addRule(RelativeLayout.CENTER_IN_PARENT);
    } else if (adViewLp instanceof LinearLayout.LayoutParams) {
      ((LinearLayout.LayoutParams) adViewLp).gravity = Gravity.CENTER;
    }

    stickerFrame.requestLayout();
    // onResume is posted to the frame's message queue, so it runs after this call returns rather
    // than during it.
    stickerFrame.post(advancedHandler::onResume);
  }

  @Override
  public void bindSticker(AdWrapper wrapper) {
    ((MBNativeAdvancedHandler) wrapper.getTag()).release();
  }

  @Override
  public boolean isStickerShown(AdWrapper ad) {
    return ad instanceof MintegralDefaultConfig && ad.getTag() instanceof MBNativeAdvancedHandler;
  }

  public static void resume(AdWrapper ad) {
    // A null wrapper, or one whose tag is not a native handler, is ignored.
    if (ad == null) {
      return;
    }
    if (ad.getTag() instanceof MBNativeAdvancedHandler) {
      MBNativeAdvancedHandler advancedHandler = (MBNativeAdvancedHandler) ad.getTag();
      advancedHandler.onResume();
    }
  }
}
