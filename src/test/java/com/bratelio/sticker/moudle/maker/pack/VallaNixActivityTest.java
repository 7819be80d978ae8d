/*
 * Robolectric tests that build activities without an intent and drain the main looper before
 * checking: VallaNixActivity holds a VallaNixFragment in edit_layout, SubjectMakerActivity's
 * layout has the text_area field, and the mask button starts StickerEditorChooserActivity with
 * type 1.
 */
package com.bratelio.sticker.moudle.maker.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import com.bratelio.sticker.moudle.maker.sticker.SubjectMakerActivity;
import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.selection.VallaNixFragment;

/** Pack editor (new pack) and its text-on-template maker open. */
@RunWith(RobolectricTestRunner.class)
public class VallaNixActivityTest {

    @Test
    public void newPackEditorOpens() {
        VallaNixActivity activity = Robolectric.buildActivity(VallaNixActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.edit_layout) instanceof VallaNixFragment);
    }

    @Test
    public void subjectMakerOpensOnTheFirstTemplate() {
        SubjectMakerActivity activity = Robolectric.buildActivity(SubjectMakerActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EditText text = activity.findViewById(R.id.text_area);
        assertNotNull(text);
    }

    @Test
    public void maskButtonOpensTheMaskEditor() {
        VallaNixActivity activity = Robolectric.buildActivity(VallaNixActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Drops whatever the screen started on its own.
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
        }
        // With the queue drained first, the next started intent can only come from this click.
        activity.findViewById(R.id.mask_btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(new ComponentName(activity, StickerEditorChooserActivity.class), next.getComponent());
        // The default of 0 differs from the expected 1, so a missing type extra fails the check.
        assertEquals(1, next.getIntExtra("type", 0));
    }
}
