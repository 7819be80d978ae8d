// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxError;

public class MaxErrorImpl implements MaxError {
  private final int code;
  private final String message;

  public MaxErrorImpl(int code, String message) {
    this.code = code;
    this.message = message;
  }

  @Override
  public int getCode() { return code; }

  @Override
  public String getMessage() { return message; }

  @Override
  public String toString() {
    return "MaxError{code=" + code + ", message=\"" + message + "\"}";
  }
}
