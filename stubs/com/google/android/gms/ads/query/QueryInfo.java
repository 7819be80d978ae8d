// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import android.os.Handler;
import android.os.Looper;

/** A bidding signal. The stand-in has no signals service: generation fails on the main looper. */
public class QueryInfo {
  private final String query;

  QueryInfo(String query) {
    this.query = query;
  }

  public String getQuery() {
    return query;
  }

  public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("Signals are not available."));
  }
}
