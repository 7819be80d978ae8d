// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads.query;

public class AdInfo {
  private final QueryInfo queryInfo;
  private final String adString;

  public AdInfo(QueryInfo queryInfo, String adString) {
    this.queryInfo = queryInfo;
    this.adString = adString;
  }

  public QueryInfo getQueryInfo() { return queryInfo; }

}
