// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
  undefined, positive, negative
}
