// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): only the members the project calls.
// It draws no ad: every load ends, posted on the main looper like the SDK, in onAdLoadFailed with
// MAX's no-fill code (204).
package com.applovin.adview;

import android.app.Activity;

/** The activity the SDK shows full-screen ads in; the stand-in never starts it. */
public class AppLovinFullscreenActivity extends Activity {
}
