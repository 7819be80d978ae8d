/*
 * Tests the subscription screen against a remote config loaded from a temporary JSON file: it is
 * opened through SubscribeActivity.launch, the subscribe button is tapped, then back is pressed.
 * setUp swaps the AppConfig service for AppSpecImpl and fetches a config with list_flag set;
 * tearDown fetches an empty config and puts the earlier service back, so other tests see the state
 * they had before. The test checks the toast after the purchase attempt, that the user is not VIP
 * and the page stays open, then that back closes the page and an analytics event appears in the
 * log under the FirebaseAnalytics tag.
 */
package com.bratelio.sticker.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calrolin.uc.UserCenter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.style.sticker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.analytics.ServiceLocator;
import app.bridge.AppSpecImpl;
import app.config.ConfigLoader;
import config.AppConfig;

/** The subscription screen: its offer shows, a purchase through the billing service leaves the user unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {
    /**
     * The AppConfig service registered before setUp, put back in tearDown.
     */
    private AppConfig before;

    /**
     * Writes json to a temp file and points the SOURCE_PROPERTY system property at it for one
     * fetchAndActivate, then clears it. getResult() is read with no wait, so the fetch must finish
     * within the call for the property to be cleared afterwards.
     */
    private static void fetch(String json) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        // deleteOnExit removes the file when the JVM exits, not after the fetch.
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, file.getPath());
        ConfigLoader.getInstance().fetchAndActivate().getResult();
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
    }

    @Before
    public void setUp() throws Exception {
        // the app's own configuration with the remote config ready, so the pro check is really made
        before = ServiceLocator.getService(AppConfig.class);
        ServiceLocator.registerService(AppConfig.class, new AppSpecImpl());
        fetch("{\"list_flag\": true}");
    }

    @After
    public void tearDown() throws Exception {
        // Fetching an empty config replaces the one with list_flag, so later tests do not inherit
        // it.
        fetch("{}");
        ServiceLocator.registerService(AppConfig.class, before);
    }

    @Test
    public void subscribeLeavesTheUserUnpaidAndBackIsLogged() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribeActivity.launch(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The page is built from the very intent launch started, so it gets the extras launch
        // sets.
        SubscribeActivity page = Robolectric.buildActivity(SubscribeActivity.class, started).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SubscribeFragment);

        page.findViewById(R.id.subscribe_btn).performClick();
        // Runs what the click posted to the main looper before the toast text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.subscribe_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(UserCenter.getInstance().isVip());
        assertFalse(page.isFinishing());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        // The event may be logged off the main thread, so the log is polled up to 200 times, 20 ms
        // apart (about 4 s), before the final assertion.
        for (int i = 0; i < 200 && !logged("event Billing_Page_Back"); i++) Thread.sleep(20);
        assertTrue(logged("event Billing_Page_Back"));
    }

    /**
     * Exact match against the message of each entry logged under the FirebaseAnalytics tag.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (message.equals(item.msg)) return true;
        }
        return false;
    }
}
