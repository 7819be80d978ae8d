package com.bratelio.sticker.moudle.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.cards.CardActivity;
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.google.android.material.tabs.TabLayout;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppContext;
import server.LocalApiServerRule;
import start.Launch;

/** Launch (job 1) and links given to the launch screen (job 4: a pack link; job 18: a card link). */
@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(ApplicationProvider.getApplicationContext(), FlashActivity.class);
    }

    @Test
    public void launcherOpensTheStyleHome() {
        Activity home = Launch.follow(Launch.launcher(), StyleActivity.class);
        assertTrue(home.getClass().getName(), home instanceof StyleActivity);
        // the home page's tabs, titled
        TabLayout tabs = home.findViewById(R.id.view_pager_tab);
        assertEquals(home.getString(R.string.main_sticker_mix), String.valueOf(tabs.getTabAt(0).getText()));
    }

    @Test
    public void packLinkOpensThePackDetail() {
        Activity home = Launch.follow(link("https://landing.example/p/p2"), StyleActivity.class);
        assertTrue(home instanceof StyleActivity);
        Intent detail = Launch.nextStarted(home);
        assertNotNull(detail);
        assertEquals(StylePackDetailsActivity.class.getName(), detail.getComponent().getClassName());
        OnlineStickerPack pack = (OnlineStickerPack) AppContext.get(detail.getStringExtra("trans_pack"));
        assertEquals("p2", pack.getIdentifier());
    }

    @Test
    public void cardLinkOpensTheCardList() {
        Activity home = Launch.follow(link("https://landing.example/c/c7?style=101"), StyleActivity.class);
        Intent card = Launch.nextStarted(home);
        assertNotNull(card);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("c7", card.getStringExtra("id"));
        assertEquals(101, card.getIntExtra("style", 0));
        Activity screen = Launch.start(card);
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.content_list));
    }
}
