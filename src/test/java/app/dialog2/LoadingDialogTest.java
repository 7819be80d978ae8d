/*
 * Shows the shared loading dialog with a 5000 ms timeout and a counter as its cancel callback. It
 * then advances the main looper 5500 ms and expects the dialog hidden and the counter at exactly
 * one. AppContext is initialised from the activity before the dialog is shown.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import app.AppContext;

/** The shared loading dialog with a timeout: still up when it ends, it is cancelled and onCancel runs once. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void timeoutCancelsAndRunsOnCancel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContext.init(activity.getApplicationContext());
        AtomicInteger cancels = new AtomicInteger();

        // The arguments are the message, false, a timeout of 5000 ms, and the method reference
        // that counts cancellations.
        LoadingDialog.show(activity, "Sharing", false, 5000L, cancels::incrementAndGet);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Before the timeout, no cancel has run.
        assertEquals(0, cancels.get());
        // 5500 ms goes 500 ms past the 5000 ms timeout, so the delayed cancel is due and runs.
        ShadowLooper.idleMainLooper(5500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels.get());
    }
}
