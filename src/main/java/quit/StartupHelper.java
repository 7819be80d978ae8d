package quit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import analytics2.EventTracker;
import app.AppContext;
import app.util2.Logger;

/**
 * The main screen's start-up bookkeeping: while a main screen lives, "main_actived" is set (the
 * launch screen reads it to decide whether the main screen must be started again), and the portal
 * a launch intent came from is reported once.
 */
public class StartupHelper {

    private final Activity activity;

    public StartupHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        AppContext.put("main_actived", activity.getClass().getName());
    }

    public void resume() {
        AppContext.put("main_actived", activity.getClass().getName());
    }

    public void handleIntent(Intent intent) {
        if (intent == null) return;
        String portal = intent.getStringExtra("portal");
        if (TextUtils.isEmpty(portal)) return;
        intent.removeExtra("portal");
        Logger.d("StartupHelper", "open from " + portal);
        EventTracker.logEvent("Main_Open_" + portal);
    }

    public void release() {
        AppContext.remove("main_actived");
    }
}
