// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.RelativeLayout;

public class MBBannerView extends RelativeLayout {
  private BannerSize bannerSize;
  private MBridgeIds ids;
  private BannerAdListener listener;
  private boolean allowShowCloseBtn = true;
  private int refreshTime;
  private boolean released;

  public MBBannerView(Context context) {
    super(context);
  }

  public void init(BannerSize bannerSize, String placementId, String unitId) {
    this.bannerSize = bannerSize;
    this.ids = new MBridgeIds(placementId, unitId);
  }

  public void setAllowShowCloseBtn(boolean allow) { allowShowCloseBtn = allow; }

  public void setRefreshTime(int seconds) { refreshTime = seconds; }

  public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

  public void load() {
    final BannerAdListener l = listener;
    final MBridgeIds i = ids;
    MBMain.post(() -> {
      if (!released && l != null) {
        l.onLoadFailed(i, MBMain.NO_FILL);
      }
    });
  }

  public void release() {
    released = true;
    listener = null;
  }
}
