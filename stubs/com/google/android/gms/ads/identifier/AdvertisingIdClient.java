// Stand-in for the advertising id client of Google Play services
// (com.google.android.gms:play-services-ads-identifier): only the members the project calls. There
// are no Play services here, so no advertising id can be read: the call fails as it does on a
// device without them (and on the main thread, as the SDK refuses that).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;

public class AdvertisingIdClient {
  private AdvertisingIdClient() {
  }

  public static Info getAdvertisingIdInfo(Context context) throws IOException {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
    }
    throw new IOException("Google Play services is not available");
  }

  public static final class Info {
    private final String id;
    private final boolean limitAdTrackingEnabled;

    public Info(String id, boolean limitAdTrackingEnabled) {
      this.id = id;
      this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public String getId() {
      return id;
    }

    public boolean isLimitAdTrackingEnabled() {
      return limitAdTrackingEnabled;
    }
  }
}
