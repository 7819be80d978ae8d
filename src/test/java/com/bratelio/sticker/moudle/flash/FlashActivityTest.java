/*
 * Drives FlashActivity under Robolectric with the launcher intent and with VIEW links, and checks
 * that each one lands on StyleActivity. For pack and card links, the tests then check what
 * StyleActivity starts next. Each test first follows the launch to StyleActivity with
 * Launch.follow, then reads the intent the home started with Launch.nextStarted. A
 * LocalApiServerRule serves the data the screens load, and the card test changes its "cards" entry
 * partway through to check pull-to-refresh. titles() turns the adapter's items into their titles
 * for comparison.
 */
package com.bratelio.sticker.moudle.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.cards.CardActivity;
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppContext;
import app.ui.item.CardItemEntry;
import server.LocalApiServerRule;
import start.Launch;

/** Launch and links given to the launch screen (a pack link; a card link lists the card). */
@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    /**
     * setClass aims the VIEW intent at FlashActivity explicitly, so no intent-filter resolution is
     * involved.
     */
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
        // The first tab's text must equal the main_sticker_mix string, which shows that the home
        // laid out its pager tabs.
        assertEquals(home.getString(R.string.main_sticker_mix), String.valueOf(tabs.getTabAt(0).getText()));
    }

    @Test
    public void packLinkOpensThePackDetail() {
        Activity home = Launch.follow(link("https://landing.example/p/p2"), StyleActivity.class);
        assertTrue(home instanceof StyleActivity);
        Intent detail = Launch.nextStarted(home);
        assertNotNull(detail);
        assertEquals(StylePackDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The pack is not passed as a parcel: the "trans_pack" extra holds a key that
        // AppContext.get resolves.
        OnlineStickerPack pack = (OnlineStickerPack) AppContext.get(detail.getStringExtra("trans_pack"));
        assertEquals("p2", pack.getIdentifier());
    }

    @Test
    public void dynamicLinkToTheSiteRootOpensTheHome() {
        // The link parameter points at the site root, so no pack or card is opened and the launch
        // stops at the home.
        Activity home = Launch.follow(link("https://landing.example/?link=https://landing.example/"), StyleActivity.class);
        assertTrue(home.getClass().getName(), home instanceof StyleActivity);
    }

    @Test
    public void cardLinkListsTheCardsEntries() {
        // The path "/c/c7?style=101" must become CardActivity extras: id "c7" and int style 101.
        // getIntExtra's default of 0 would expose a style that was dropped.
        Activity home = Launch.follow(link("https://landing.example/c/c7?style=101"), StyleActivity.class);
        Intent card = Launch.nextStarted(home);
        assertNotNull(card);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("c7", card.getStringExtra("id"));
        assertEquals(101, card.getIntExtra("style", 0));
        Activity screen = Launch.start(card);
        RecyclerView list = screen.findViewById(R.id.content_list);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // The list fills asynchronously, so the test waits for three items before reading titles.
        Launch.waitUntil(() -> adapter.getItems().size() == 3);
        assertEquals(Arrays.asList("Good Dogs", "LOL Faces", "Lazy Cats"), titles(adapter));

        // a tap opens the entry's link: the pack's detail
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = Launch.nextStarted(screen);
        assertEquals(StylePackDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p2", ((OnlineStickerPack) AppContext.get(detail.getStringExtra("trans_pack"))).getIdentifier());

        // pull-to-refresh lists what the server holds now
        JsonObject changed = new JsonObject();
        changed.addProperty("id", "c7"); changed.addProperty("style", 101);
        changed.add("items", new Gson().toJsonTree(Arrays.asList("p3")));
        api.put("cards", changed);
        Launch.pull(screen.findViewById(R.id.swipeContainer));
        // The wait polls the titles rather than the count, so a list that has not been refreshed
        // can't satisfy it.
        Launch.waitUntil(() -> titles(adapter).equals(Arrays.asList("Happy Days")));
    }

    @Test
    public void unknownCardListsNothing() {
        Activity home = Launch.follow(link("https://landing.example/c/nope?style=101"), StyleActivity.class);
        Activity screen = Launch.start(Launch.nextStarted(home));
        FeedAdapter adapter = (FeedAdapter) ((RecyclerView) screen.findViewById(R.id.content_list)).getAdapter();
        // The test waits for the adapter's footer state to reach 5 so loading has ended before it
        // checks that the list is empty.
        Launch.waitUntil(() -> adapter.getFooterState() == 5);
        assertTrue(adapter.getItems().isEmpty());
    }

    private static List<String> titles(FeedAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Each item is cast to CardItemEntry; an item of another type would throw
        // ClassCastException.
        for (Object item : adapter.getItems()) titles.add(((CardItemEntry) item).getItem().getTitle());
        return titles;
    }
}
