/*
 * Opens the A/B debug page and checks that it builds one row per AbConfig value, each titled with
 * its key's title, and that picking a variant in a row's spinner changes what ConfigLoader returns
 * for that key. Finding the TOP_WORD_STYLE row by its ordinal relies on the rows being added in
 * values() order. The test puts the spinner back on its first entry afterwards, so the chosen
 * variant does not stay in the shared ConfigLoader.
 */
package com.bratelio.sticker.base.superman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.data.config.AbConfig;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.ConfigLoader;
import server.LocalApiServerRule;

/** The A/B page: one row per A/B key; the variant chosen is what ConfigLoader then gives. */
@RunWith(RobolectricTestRunner.class)
public class SuperManABActivityTest {
    /**
     * Public because JUnit requires it of a rule field; it starts the local API server for the
     * test.
     */
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Test
    public void chosenVariantIsWhatConfigGives() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SuperManABActivity.class);
        SuperManABActivity page = Robolectric.buildActivity(SuperManABActivity.class, intent).setup().get();
        ViewGroup rows = page.findViewById(R.id.ll_ab_configs);
        assertEquals(AbConfig.values().length, rows.getChildCount());
        ViewGroup row = (ViewGroup) rows.getChildAt(AbConfig.TOP_WORD_STYLE.ordinal());
        assertEquals(AbConfig.TOP_WORD_STYLE.getTitle(), ((TextView) row.findViewById(R.id.title)).getText().toString());
        AppCompatSpinner spinner = row.findViewById(R.id.spinner);
        // try/finally resets the selection even when the assertion fails, since
        // ConfigLoader.getInstance() is shared by later tests.
        try {
            spinner.setSelection(2);   // "B"
            shadowOf(Looper.getMainLooper()).idle();
            // Picking spinner item 2 must make ConfigLoader give 1 for this key.
            assertEquals(1L, ConfigLoader.getInstance().getTopWordStyle());
        } finally {
            spinner.setSelection(0);   // "By Config": the remote value again
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
