/*
 * Tests the group-join offer. The test stores a group link in Preferences with a 60-second expiry
 * and shows the join dialog with a callback that sets a flag. It then advances the main looper
 * three seconds. The application's next started activity must be a view intent for that link, the
 * flag must be set, and shouldShowJoin must be false afterwards. StickerTestConfig is installed
 * before the test, inside the RegisteredServices rule.
 */
package app.groupjoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import app.analytics.RegisteredServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import prefs.Preferences;
import sticker.StickerTestConfig;

/**
 * Joining the WhatsApp group: the dialog opens the group link and the offer is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinHelperTest {
    /**
     * The rule manages the registered services around each test.
     */
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    @Before
    public void setUp() {
        StickerTestConfig.install(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void joinOpensTheGroupLink() {
        String link = "https://chat.whatsapp.com/local-group";
        // The link is stored under WAGROUP_JOIN_LINK with an expiry of 60_000 ms, long enough to
        // outlast the test.
        Preferences.getInstance().putWithExpiry("WAGROUP_JOIN_LINK", 60_000L, link);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicBoolean joined = new AtomicBoolean();
        // With a stored link and no earlier join, the offer is due.
        assertTrue(GroupJoinHelper.shouldShowJoin());

        GroupJoinHelper.showJoinDialog(activity, () -> joined.set(true));
        // Advances the main looper's clock three seconds, so posts delayed up to that point run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The view intent is read from the application's queue rather than the activity's.
        Intent opened = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertTrue(joined.get());
        // After a join, shouldShowJoin reports false, so the offer does not return.
        assertFalse(GroupJoinHelper.shouldShowJoin());
    }
}
