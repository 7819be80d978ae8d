/*
 * Runs ConsentManager's flow on a Robolectric activity after reset clears the consent state kept
 * for that activity. The show callback gives a (timeout, dialog) pair. When requestUpdate answered
 * first, the flow ends with no timeout and no dialog, and consent is still needed. When no update
 * was requested, idling 9 s of looper time yields a timeout without a dialog.
 */
package app.consent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The consent step the splash screen runs before ads. */
@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    @Test
    public void flowEndsWithoutDialogOnceTheUpdateAnswered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing earlier consent state gives each test the same starting point.
        ConsentManager.reset(activity);
        ConsentManager consent = new ConsentManager(activity);
        // Single-cell arrays hold the callback results, because Java lambdas cannot assign local
        // variables.
        boolean[] updated = new boolean[1];
        boolean[][] result = new boolean[1][];

        consent.requestUpdate(isReady -> updated[0] = isReady);
        consent.show(ConsentManager.currentShowType(), (timeout, dialog) -> result[0] = new boolean[]{timeout, dialog});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(updated[0]);
        // The update answered, so show reports neither a timeout nor a dialog.
        assertArrayEquals(new boolean[]{false, false}, result[0]);
        assertTrue(ConsentManager.needsConsent());
    }

    @Test
    public void flowReportsTimeoutWhenTheUpdateNeverAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentManager.reset(activity);
        ConsentManager consent = new ConsentManager(activity);
        boolean[][] result = new boolean[1][];

        // No requestUpdate is made, so show only ends through its delayed timeout.
        consent.show(ConsentManager.SHOW_TYPE_FORM, (timeout, dialog) -> result[0] = new boolean[]{timeout, dialog});
        // Advancing the main looper by 9 s of fake time runs the delayed timeout without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        assertArrayEquals(new boolean[]{true, false}, result[0]);
    }
}
