// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

/** Posts the stand-in's load outcome on the main looper. */
final class MBMain {
  static final String NO_FILL = "no ads available";

  private MBMain() {
  }

  static void post(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }
}
