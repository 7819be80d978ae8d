/*
 * A single Robolectric test opens StickerEditorChooserActivity with a portal, type 1 and a
 * ToolsMakerProcess from create(). It then drives the activity's CoordinatorLinearLayout directly.
 * The layout starts expanded with the sticker grid visible, a large offset followed by settle
 * leaves it collapsed, and resetScroll expands it again.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.widgets.coordinator.CoordinatorLinearLayout;
import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Mask sticker chooser: the photo preview sits over the sticker grid in the collapsing layout. */
@RunWith(RobolectricTestRunner.class)
public class StickerEditorChooserActivityTest {

    @Test
    public void chooserShowsTheStickerGridUnderThePreview() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StickerEditorChooserActivity.class)
                .putExtra("portal", "test").putExtra("type", 1).putExtra("process", ToolsMakerProcess.create());
        StickerEditorChooserActivity activity = Robolectric.buildActivity(StickerEditorChooserActivity.class, intent).setup().get();
        // Drains the main looper, so work the activity posted during setup has run before the
        // state is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        CoordinatorLinearLayout layout = activity.findViewById(R.id.parent_layout);
        assertEquals(CoordinatorLinearLayout.STATE_EXPANDED, layout.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_recycler_view).getVisibility());
        // Pushes an offset of 100000, far beyond the 100 px scale of normal scrolling. settle is
        // then expected to end in the collapsed state.
        layout.offsetBy(100000);
        layout.settle();
        assertTrue(layout.isCollapsed());
        // resetScroll alone must bring the layout back to expanded.
        layout.resetScroll();
        assertTrue(layout.isExpanded());
    }
}
