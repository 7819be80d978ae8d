/*
 * Builds KitCenterActivity, drains the main looper so pending fragment work runs, and checks that
 * the fragment in R.id.frame is a KitMainCenterPageFragment.
 */
package com.bratelio.sticker.moudle.maker.kit;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import kit.gallery.KitMainCenterPageFragment;

/** Kit centre: the screen holds the kit page with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class KitCenterActivityTest {

    @Test
    public void opensTheKitPage() {
        KitCenterActivity activity = Robolectric.buildActivity(KitCenterActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(page instanceof KitMainCenterPageFragment);
    }
}
