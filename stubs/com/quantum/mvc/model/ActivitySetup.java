// Stand-in for the ad SDK's activity set-up (com.quantum.mvc.model, not in the tree): the app wall
// calls it before it builds its views; it drops the window title, as a full-screen page needs.
package com.quantum.mvc.model;

import android.app.Activity;
import android.view.Window;

public class ActivitySetup {

    public static void apply(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
