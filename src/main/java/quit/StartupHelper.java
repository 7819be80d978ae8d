package quit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import analytics2.EventTracker;
import app.AppContext;
import app.content.DeepLinkHandler;
import app.util2.Logger;

/**
 * The main screen's start-up bookkeeping: while a main screen lives, "main_actived" is set (the
 * launch screen reads it to decide whether the main screen must be started again), a link the
 * launch intent carries ("deep_link") is routed once, and the portal it came from is reported once.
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
        Uri link = intent.getParcelableExtra("deep_link");
        if (link != null) {
            intent.removeExtra("deep_link");
            String from = intent.getStringExtra("external_source");
            Bundle extras = intent.getExtras();
            DeepLinkHandler.openUri(activity, link, TextUtils.isEmpty(from) ? "link" : from, extras == null ? new Bundle() : extras);
        }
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
