/*
 * Checks two pager widgets outside the app's screens. MainPagerIndicator's tab selection and hint
 * states are built on the application context themed with AppTheme. StickerPagerAdapter's page
 * list is checked inside a bare FragmentActivity.
 */
package com.bratelio.sticker.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerWidgetsTest {

    @Test
    public void indicatorSelectsOneTabAndShowsHintByCount() {
        MainPagerIndicator indicator = new MainPagerIndicator(
                new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme), null);
        for (int i = 0; i < 3; i++) {
            // Three tabs with the same icon, so the indices 0 to 2 exist for the checks below.
            indicator.addIndicatorWithDefault(R.drawable.ic_title_back, 0);
        }
        // Selecting tab 1 marks only that child selected.
        indicator.setCurrentItem(1);
        assertFalse(indicator.getChildAt(0).isSelected());
        assertTrue(indicator.getChildAt(1).isSelected());
        assertFalse(indicator.getChildAt(2).isSelected());

        View tab = indicator.getChildAt(2);
        // A count of 150 shows the text hint as three dots and hides the small dot.
        indicator.setHint(2, 150);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.hint_text).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.hint_small_dot).getVisibility());
        assertEquals("···", ((TextView) tab.findViewById(R.id.hint_text)).getText().toString());
        // A count of 0 shows only the small dot, and -1 below hides the whole hint view.
        indicator.setHint(2, 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.hint_small_dot).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.hint_text).getVisibility());
        indicator.setHint(2, -1);
        assertEquals(View.GONE, tab.findViewById(R.id.hint).getVisibility());
    }

    @Test
    public void pagerAdapterFollowsTheCallersList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Fragment> pages = new ArrayList<>();
        pages.add(new Fragment());
        // The adapter reads the caller's list itself. A page added to pages after construction
        // shows up in the count, as the same instance, once notifyDataSetChanged is called.
        StickerPagerAdapter adapter = new StickerPagerAdapter(activity.getSupportFragmentManager(), pages);
        assertEquals(1, adapter.getCount());
        Fragment second = new Fragment();
        pages.add(second);
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getCount());
        assertSame(second, adapter.getItem(1));
    }
}
