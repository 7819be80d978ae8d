/*
 * Robolectric tests of the StyleActivity home. Each test follows the app from its launcher to
 * StyleActivity, finds StyleMainFragment, and selects ViewPager tabs by their subtitle. The
 * `shown` helper walks a page's view tree and gathers the values of ValueExtras items from every
 * RecyclerView that has a HeaderFooterAdapter, so the assertions read what the lists hold rather
 * than rendered text. `remoteConfig` writes JSON to a temporary file, points the
 * FirebaseRemoteConfig source property at it, and activates it through ConfigLoader; tests call it
 * before opening the home. Content comes from LocalApiServerRule, and some tests add records
 * first.
 */
package com.bratelio.sticker.moudle.main.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.sticker.feed.HeaderFooterAdapter;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineBookmark;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.widgets.StickerPagerAdapter;
import com.calrolin.uc.UserCenter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.area.AreaPickerDialog;
import app.config.ConfigLoader;
import app.feed.ValueExtras;
import app.sticker.api.OnlinePackApi;
import app.sticker.api.UserApi;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import server.LocalApiServerRule;
import start.Launch;

/**
 * The home page of StyleActivity: its tabs list what the local API server holds (packs,
 * stickers, artists, collections, the WhatsApp folder, GIFs, GIF search terms), the area
 * picker sets the content language, a tag of a tag tab opens the stickers of that tag and
 * remote config turns the pop card on.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleMainFragmentTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();
    /**
     * Holds the config files, and JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Remote config as fetched on an earlier start (nothing in the app fetches it yet). */
    private void remoteConfig(String json) throws Exception {
        File source = File.createTempFile("remote-config", ".json", tmp.getRoot());
        Files.write(source.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The source is passed as a system property naming the file path.
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.getPath());
        // getResult is read at once, so the task must already be complete, and activation must
        // report true.
        assertTrue(ConfigLoader.getInstance().fetchAndActivate().getResult());
    }

    private static StyleMainFragment home() {
        // Follows the launcher to StyleActivity and returns the first StyleMainFragment among its
        // top-level fragments. It throws AssertionError when there is none.
        FragmentActivity activity = (FragmentActivity) Launch.follow(Launch.launcher(), StyleActivity.class);
        assertTrue(activity instanceof StyleActivity);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StyleMainFragment) return (StyleMainFragment) f;
        }
        throw new AssertionError("no home page");
    }

    /** Selects the home tab with the subtitle (tab key) and returns its page. */
    private static Fragment tab(StyleMainFragment home, String key) {
        ViewPager pager = home.requireView().findViewById(R.id.pack_pager_view);
        List<Fragment> pages = ((StickerPagerAdapter) pager.getAdapter()).getFragments();
        for (int i = 0; i < pages.size(); i++) {
            // The cast throws if a page is not a BaseFragment.
            if (key.equals(((app.base.BaseFragment) pages.get(i)).getSubtitle())) {
                // false selects the page without a scroll animation.
                pager.setCurrentItem(i, false);
                Launch.waitUntil(() -> true);
                return pages.get(i);
            }
        }
        throw new AssertionError("no tab " + key);
    }

    /** The values of the list items a page shows, of one class. */
    private static <T> List<T> shown(Fragment page, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(page.getView(), type, out);
        return out;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        // Items that are not ValueExtras are skipped. A value is kept only when it is an instance
        // of the requested class.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof HeaderFooterAdapter) {
            for (Object item : ((HeaderFooterAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getItems()) {
                Object value = item instanceof ValueExtras ? ((ValueExtras<?>) item).getValue() : null;
                if (type.isInstance(value)) out.add(type.cast(value));
            }
        }
        // The walk is depth-first, and a RecyclerView is a ViewGroup too, so lists nested inside
        // rows are also collected. For example, a page listing 13 packs yields 13 values.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.sticker_pack_list);
    }

    @Test
    public void packTabListsServerPacksAndPagesOnScroll() {
        // With the seed's two HD packs 18: a first page of 12, the rest once the list is scrolled to its end;
        // the bundled preset pack (assets/preset_pack.json) leads the list.
        for (int i = 1; i <= 16; i++) {
            JsonObject pack = new JsonObject();
            pack.addProperty("identifier", "px" + i);
            pack.addProperty("name", "Extra " + i);
            pack.addProperty("author", "u_mia");
            pack.addProperty("isHD", 1);
            JsonArray stickers = new JsonArray();
            for (String s : new String[]{"s01", "s02", "s03", "s04", "s05"}) stickers.add(s);
            pack.add("stickers", stickers);
            api.put("packs", pack);
        }
        Fragment packs = tab(home(), "Pack");
        Launch.waitUntil(() -> shown(packs, OnlineStickerPack.class).size() >= 13);
        assertEquals(13, shown(packs, OnlineStickerPack.class).size());
        assertEquals(OnlinePackApi.loadPresetPack().getIdentifier(), shown(packs, OnlineStickerPack.class).get(0).getIdentifier());
        RecyclerView list = list(packs);
        // Scrolling to the last adapter position makes the list load the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Launch.waitUntil(() -> shown(packs, OnlineStickerPack.class).size() >= 19);
        // Counting distinct identifiers: 18 server packs plus the preset gives 19.
        HashSet<String> ids = new HashSet<>();
        for (OnlineStickerPack p : shown(packs, OnlineStickerPack.class)) ids.add(p.getIdentifier());
        assertEquals(19, ids.size());
    }

    @Test
    public void fromArtistCardOfAThreeStickerPackShowsNoExtraCount() {
        // the bundled preset pack (three stickers) leads the From-artist feed: its card has no "+n" badge
        Fragment artist = tab(home(), "from_artist");
        // The all_count view's parent is taken to be the first pack card.
        Launch.waitUntil(() -> artist.requireView().findViewById(R.id.all_count) != null);
        View card = (View) artist.requireView().findViewById(R.id.all_count).getParent();
        assertEquals("Cat Moods", ((android.widget.TextView) card.findViewById(R.id.pack_name)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.all_count).getVisibility());
    }

    @Test
    public void stickerAndTagTabsListServerStickers() throws Exception {
        // The value of sticker_tab_tags is itself a JSON string that holds one tab: title Cats,
        // tag cat and child tag love. That accounts for the double escaping.
        remoteConfig("{\"sticker_tab_tags\":\"[{\\\"title\\\":\\\"Cats\\\",\\\"tag\\\":\\\"cat\\\",\\\"childTags\\\":[\\\"love\\\"]}]\"}");
        StyleMainFragment home = home();
        Fragment stickers = tab(home, "Sticker");
        Launch.waitUntil(() -> !shown(stickers, OnlineSticker.class).isEmpty());
        Fragment cats = tab(home, "tag");
        Launch.waitUntil(() -> !shown(cats, OnlineSticker.class).isEmpty());
        // Every sticker in the tag tab must carry "cat"; the failure message is the sticker's id.
        for (OnlineSticker s : shown(cats, OnlineSticker.class)) assertTrue(s.getId(), s.getTags().contains("cat"));
    }

    @Test
    public void tagOfATagTabOpensItsStickers() throws Exception {
        remoteConfig("{\"sticker_tab_tags\":\"[{\\\"title\\\":\\\"Cats\\\",\\\"tag\\\":\\\"cat\\\",\\\"childTags\\\":[\\\"love\\\"]}]\"}");
        Fragment cats = tab(home(), "tag");
        Launch.waitUntil(() -> !shown(cats, OnlineSticker.class).isEmpty());
        // the tag bar is the list's header, above the first stickers
        RecyclerView grid = cats.requireView().findViewById(R.id.sticker_list);
        // Scrolling to the top binds the header row that holds the tag bar.
        grid.scrollToPosition(0);
        Launch.waitUntil(() -> grid.findViewById(R.id.tag_container) != null);
        View love = grid.findViewById(R.id.tag_container).findViewById(R.id.tag_tv);
        ((View) love.getParent()).performClick();
        // The click must start TagStickerActivity with "love" as its tag extra.
        Intent open = Launch.nextStarted(cats.requireActivity());
        assertEquals(TagStickerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("love", open.getStringExtra("tag"));
        // Starts that intent, then reads the page held in fragment_content.
        FragmentActivity screen = (FragmentActivity) Launch.start(open);
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        Launch.waitUntil(() -> !shown(page, OnlineSticker.class).isEmpty());
        for (OnlineSticker s : shown(page, OnlineSticker.class)) assertTrue(s.getId(), s.getTags().contains("love"));
    }

    @Test
    public void popCardTurnedOnByRemoteConfigShowsItsCard() throws Exception {
        // The home's pop card shows the VIEW card (no style is the join style)
        remoteConfig("{\"pop_banner\":\"true\"}");
        Activity activity = home().requireActivity();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.style_pop_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.week_container).getVisibility());
    }

    @Test
    public void artistTabListsTheSuggestedCreators() {
        Fragment artists = tab(home(), "Artist");
        RecyclerView list = artists.requireView().findViewById(R.id.rv);
        // the rows are laid out, not only held by the adapter
        Launch.waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
    }

    /** The home's GIF tab (TenorCombineFragment), with the Tenor key remote config hands out. */
    private View gifTab() throws Exception {
        // Activates a config that carries the key the GIF tab reads.
        remoteConfig("{\"tenor_api_key\":\"local-key\"}");
        StyleActivity home = (StyleActivity) Launch.follow(Launch.launcher(), StyleActivity.class);
        // Switches the home to the group_content tab; its fragment sits in the container of that
        // id.
        home.selectTab(R.id.group_content);
        Launch.waitUntil(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.group_content).requireView();
    }

    @Test
    public void gifTabShowsTheCategoryRowOverATrendingGridAcrossTheScreen() throws Exception {
        RecyclerView grid = gifTab().findViewById(R.id.trending_rv);
        Launch.waitUntil(() -> grid.getAdapter().getItemCount() > 3 && grid.getChildCount() > 0);
        // three columns across the screen
        View cell = grid.getChildAt(0);
        // Three columns on, for example, a 1080 px root give cells of about 360 px, above the 270
        // px limit; four columns would give at most 270.
        assertTrue(cell.getWidth() + " px", cell.getWidth() > grid.getRootView().getWidth() / 4);
        // Scrolling to the top binds the category row nested in the grid.
        grid.scrollToPosition(0);
        Launch.waitUntil(() -> {
            RecyclerView categories = grid.findViewById(R.id.type_rv);
            return categories != null && categories.getChildCount() > 0;
        });
    }

    @Test
    public void focusingTheEmptyGifSearchFieldListsTrendingTerms() throws Exception {
        View tab = gifTab();
        View bar = tab.findViewById(R.id.search_bar);
        // The search bar must be laid out with a non-zero size; the failure message gives its
        // width and height.
        assertTrue(bar.getWidth() + "x" + bar.getHeight(), bar.getWidth() > 0 && bar.getHeight() > 0);
        // Focusing the empty field should fill content_rv with trending terms.
        tab.findViewById(R.id.edit_text).requestFocus();
        Launch.waitUntil(() -> {
            RecyclerView terms = tab.findViewById(R.id.content_rv);
            return terms != null && terms.getChildCount() > 0;
        });
    }

    @Test
    public void collectionsTabListsCollectionsWithFivePreviews() {
        Fragment collections = tab(home(), "collections");
        Launch.waitUntil(() -> !shown(collections, OnlineBookmark.class).isEmpty());
        // b1 (4 stickers) and b2 (3) are left out
        assertEquals("b3", shown(collections, OnlineBookmark.class).get(0).getId());
        // Only b3 qualifies, so it is the first and only collection shown.
        assertEquals(1, shown(collections, OnlineBookmark.class).size());
    }

    @Test
    public void whatsAppFolderTabAsksForTheFolder() throws Exception {
        remoteConfig("{\"dalve_ro_enabled\":true}");
        Fragment folder = tab(home(), "sdcard");
        // Tapping connect must start the system folder picker, ACTION_OPEN_DOCUMENT_TREE.
        folder.requireView().findViewById(R.id.connect_now_btn).performClick();
        Intent pick = Launch.nextStarted(folder.requireActivity());
        assertNotNull(pick);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // the user grants the folder: the grant reaches the tab's list and is kept
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia");
        // Hands the activity a RESULT_OK for that request, with the tree uri and both read and
        // write grant flags.
        shadowOf(folder.requireActivity()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The tree must now be the first persisted uri permission, so the grant is kept beyond
        // this result.
        assertEquals(tree, folder.requireContext().getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    @Test
    public void areaPickerSetsTheLanguageTheUserUpdateSends() throws Exception {
        StyleMainFragment home = home();
        // The earth button opens the area picker as a child fragment tagged "area_lang". The test
        // waits for the fragment, then for its view.
        home.requireView().findViewById(R.id.header_earth).performClick();
        Launch.waitUntil(() -> home.getChildFragmentManager().findFragmentByTag("area_lang") != null);
        AreaPickerDialog picker = (AreaPickerDialog) home.getChildFragmentManager().findFragmentByTag("area_lang");
        Launch.waitUntil(() -> picker.getView() != null);
        // findViewWithTag compares with equals, so it matches the view tagged with the Integer 26.
        picker.requireView().findViewWithTag(26).performClick(); // German
        assertEquals(26, UserCenter.getInstance().getCurrentUser().getFixLang());
        // The latch is released by either callback and awaited for up to ten seconds; sent is
        // filled only on success.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> sent = new AtomicReference<>();
        UserApi.syncUserInfo(false, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                sent.set(result.getContent());
                done.countDown();
            }

            @Override
            public void onFailure(Result result) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The content the sync reports must contain the chosen fixLang of 26.
        assertTrue(sent.get(), sent.get().contains("\"fixLang\":26"));
    }

    @Test
    public void languagePickedBeforeAnyUserIsKept() {
        // The picker's callback on a new install, before the anonymous sign-in has given a user.
        UserCenter.getInstance().updateFixLang(26);
        // The value is stored on the current user even when no user had signed in yet.
        assertEquals(26, UserCenter.getInstance().getCurrentUser().getFixLang());
    }
}
