/*
 * Checks that RectFrameLayout takes its height from its width times a ratio, both at first layout
 * and after setRatio on a frame that is already laid out. The frame is an activity's content with
 * MATCH_PARENT width and WRAP_CONTENT height, so the width comes from the window and the height
 * only from the ratio.
 */
package com.bratelio.sticker.ads.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The ad frame's height follows its width times the ratio. */
@RunWith(RobolectricTestRunner.class)
public class RectFrameLayoutTest {

    @Test
    public void aNewRatioResizesAFrameAlreadyOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RectFrameLayout frame = new RectFrameLayout(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int width = frame.getWidth();
        // Built from an empty attribute set, the frame uses 0.4: a 480 px width gives (int) (480 ×
        // 0.4f) = 192.
        assertEquals((int) (width * 0.4f), frame.getHeight());

        frame.setRatio(1f);   // as the AdMob renderer does for a square cover
        // Idle so the layout pass after setRatio runs; with a ratio of 1 the height equals the
        // width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(width, frame.getHeight());
    }
}
