/*
 * Builds a TitleBar under AppTheme, applies a config with back on, showTitle off, the text Packs
 * and one left and one right text menu, then checks which views show, that adding a menu copies no
 * existing one, and that re-applying the config with showTitle on swaps the visible views.
 */
package ui.titlebar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void configDecidesWhichTitleShowsAndMenusAreNotDuplicated() {
        ContextThemeWrapper context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
        TitleBar bar = new TitleBar(context, null);
        TitleBar.TitleConfig config = new TitleBar.TitleConfig.Builder()
                .showBack(true)
                .showTitle(false)
                .titleText("Packs")
                .addLeftMenu(new TitleBar.TextMenuItem(context, "left"))
                .addRightMenu(new TitleBar.TextMenuItem(context, "right"))
                .build();
        bar.setConfig(config);
        TextView title = bar.findViewById(R.id.d);
        // With showTitle false, view d is the visible one and carries the text while e is gone;
        // with back on, a shows and c is gone.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Packs", title.getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.e).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.a).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.c).getVisibility());

        // applying again (a new right menu) keeps one copy of each menu
        bar.addRightMenu(new TitleBar.TextMenuItem(context, "more"));
        assertEquals(3, ((LinearLayout) bar.findViewById(R.id.C)).getChildCount());
        assertEquals(2, ((LinearLayout) bar.findViewById(R.id.K)).getChildCount());

        // The same config object is changed through its public field and set again, so setConfig
        // must read showTitle on each call; title still refers to the view d fetched above.
        config.showTitle = true;
        bar.setConfig(config);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.e).getVisibility());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.a).getVisibility());
    }
}
