// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxErrorCode;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
  private final String adUnitId;
  private final MaxAdFormat adFormat;
  private final Map<String, String> extraParameters = new HashMap<>();
  private MaxAdViewAdListener listener;
  private boolean autoRefresh = true;
  private boolean destroyed;

  public MaxAdView(String adUnitId, Context context) {
    this(adUnitId, MaxAdFormat.BANNER, context);
  }

  public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
    super(context);
    this.adUnitId = adUnitId;
    this.adFormat = adFormat;
  }

  public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

  public MaxAdFormat getAdFormat() { return adFormat; }

  public String getAdUnitId() { return adUnitId; }

  public void setExtraParameter(String key, String value) { extraParameters.put(key, value); }

  /**
   * Only stores the flag: nothing here ever reloads, whereas the SDK's banners reload on a timer
   * while auto-refresh is on.
   */
  public void startAutoRefresh() { autoRefresh = true; }

  public void stopAutoRefresh() { autoRefresh = false; }

  public void loadAd() {
    final MaxAdViewAdListener l = listener;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (!destroyed && l != null) {
        l.onAdLoadFailed(adUnitId, new MaxErrorImpl(MaxErrorCode.NO_FILL, "No Fill"));
      }
    });
  }

  public void destroy() {
    destroyed = true;
    listener = null;
  }
}
