// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.reward.player;

import android.app.Activity;

/** The activity the SDK plays rewarded video in; the stand-in never starts it. */
public class MBRewardVideoActivity extends Activity {
}
