// Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk): only the members the
// project calls. It draws no ad: every load ends, posted on the main looper like the SDK, in
// onError with the SDK's no-fill error (1001).
package com.facebook.ads;

import android.app.Activity;

/** The activity the SDK shows full-screen ads in; the stand-in never starts it. */
public class AudienceNetworkActivity extends Activity {
}
