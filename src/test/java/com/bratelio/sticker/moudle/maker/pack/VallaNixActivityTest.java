package com.bratelio.sticker.moudle.maker.pack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;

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
}
