// Stand-in for Google Mobile Ads SDK (com.google.android.gms:play-services-ads): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in the
// failure callback with the SDK's no-fill code (3).
package com.google.android.gms.ads;

import androidx.annotation.Nullable;

public class AdError {
  private final int code;
  private final String message;
  private final String domain;
  private final AdError cause;

  public AdError(int code, String message, String domain) {
    this(code, message, domain, null);
  }

  public AdError(int code, String message, String domain, @Nullable AdError cause) {
    this.code = code;
    this.message = message;
    this.domain = domain;
    this.cause = cause;
  }

  public int getCode() { return code; }

  public String getMessage() { return message; }

  public String getDomain() { return domain; }

  @Nullable public AdError getCause() { return cause; }

  @Override
  public String toString() {
    return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
  }
}
