/*
 * Checks that a Telegram link built from a pack's set name is recognised as a Telegram link and
 * yields the name back. It also checks that startAddStickers opens a VIEW intent whose data is
 * that same link.
 */
package sticker.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.analytics.RegisteredServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sticker.StickerTestConfig;

/**
 * A pack naming a Telegram set opens the set's add-stickers link.
 */
@RunWith(RobolectricTestRunner.class)
public class TelegramHelperTest {
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    @Before
    public void setUp() {
        StickerTestConfig.install(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void addToTelegramOpensTheSetLink() {
        OnlineStickerPack pack = new OnlineStickerPack();
        pack.setTelegramName("LazyCats");
        String link = TelegramHelper.getTelegramLink(pack);
        assertTrue(TelegramHelper.isTelegramLink(link));
        assertEquals("LazyCats", TelegramHelper.extractTelegramName(link));

        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The name is taken back out of the link, so the launch is fed by the extractTelegramName
        // round trip.
        TelegramHelper.startAddStickers(activity, TelegramHelper.extractTelegramName(link), null);
        // Robolectric records the started intent instead of launching anything, and this call
        // returns it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
    }
}
