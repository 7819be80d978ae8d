/*
 * Builds a store link for another package and checks its id and referrer query values. It then
 * checks that openStore and open each start an ACTION_VIEW activity whose data is the expected
 * link. The started intents are read back in order from Robolectric's record of started
 * activities.
 */
package app.sticker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Store diversion: a package or link opens as a store page through an ACTION_VIEW intent. */
@RunWith(RobolectricTestRunner.class)
public class StoreNavigatorTest {

    @Test
    public void opensTheBuiltStoreLink() {
        Application app = ApplicationProvider.getApplicationContext();
        String link = StoreNavigator.builder().packageName("com.example.other").source("pack").portal("Detail").build();
        Uri uri = Uri.parse(link);
        assertEquals("com.example.other", uri.getQueryParameter("id"));
        // getQueryParameter decodes the value, so the source and portal pairs come back joined by
        // & however the link encodes them.
        assertEquals("source=pack&portal=Detail", uri.getQueryParameter("referrer"));

        assertTrue(StoreNavigator.openStore(app, link, true));
        // getNextStartedActivity takes the oldest recorded start off the queue, so the later call
        // reads the one made by open.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());

        StoreNavigator.open(app, "com.example.third");
        // For a bare package name, open builds a Play Store details URL with the name as its id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.third",
                Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }
}
