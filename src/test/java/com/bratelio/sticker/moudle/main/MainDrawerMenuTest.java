/*
 * Builds MainActivity under Robolectric and idles the main looper so work posted during setup
 * runs. It then clicks the feedback and privacy menu views and checks the intent each click
 * starts.
 */
package com.bratelio.sticker.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalApiServerRule;

/** MainActivity's drawer menu: its entries open the feedback screen and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerMenuTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Test
    public void drawerEntriesOpenFeedbackAndPrivacyPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tasks posted during setup run here, before any click reaches the menu views.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tips_feedback).performClick();
        // getNextStartedActivity takes started intents in order, so each click's intent is read
        // straight after the click.
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackEditActivity.class.getName(), feedback.getComponent().getClassName());

        activity.findViewById(R.id.menu_pp).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy entry starts an external VIEW intent carrying the policy URL, not an in-app
        // screen.
        assertEquals("https://privacy.example/policy", privacy.getDataString());
    }
}
