/*
 * Lays out a RectSimpleDraweeView at full width in a plain activity. It checks that the height is
 * the width times the ratio, both before and after setRatio.
 */
package com.bratelio.sticker.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The image's height follows its width times the ratio. */
@RunWith(RobolectricTestRunner.class)
public class RectSimpleDraweeViewTest {

    @Test
    public void aNewRatioResizesAnImageAlreadyOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fresco must be initialised before a drawee view is constructed.
        Fresco.initialize(activity.getApplicationContext());
        RectSimpleDraweeView image = new RectSimpleDraweeView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int width = image.getWidth();
        // Without a ratio set, the height is the width times 0.5235602, truncated: a width of 320
        // would give 167.
        assertEquals((int) (width * 0.5235602f), image.getHeight());

        image.setRatio(1f);   // as the sticker rows do for a square image
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After idling again, a ratio of 1 makes the height equal the width.
        assertEquals(width, image.getHeight());
    }
}
