// Stand-in for the advertising id client of Google Play services
// (com.google.android.gms:play-services-ads-identifier): only the members the project calls. The
// device's advertising id is a random UUID made on the first read and kept (in the app's private
// preferences here, as no Play services hold it); the call refuses the main thread as the SDK does.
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
    android.content.SharedPreferences prefs = context.getSharedPreferences("gms_ads_identifier", Context.MODE_PRIVATE);
    String id = prefs.getString("adid", null);
    if (id == null) {
      id = java.util.UUID.randomUUID().toString();
      prefs.edit().putString("adid", id).commit();
    }
    return new Info(id);
  }

  public static final class Info {
    private final String id;

    public Info(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }
}
