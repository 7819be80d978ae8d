package com.bratelio.sticker.moudle.maker.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** My made stickers: the screen opens on the Library tab of the picker, with the Gallery tab beside it. */
@RunWith(RobolectricTestRunner.class)
public class StickerGalleryActivityTest {

    @Test
    public void opensOnTheLibraryTab() {
        StickerGalleryActivity activity = Robolectric.buildActivity(StickerGalleryActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertNotNull(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, activity.galleryFragment.currentTab);
    }
}
