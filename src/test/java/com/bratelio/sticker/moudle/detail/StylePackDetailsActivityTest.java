/*
 * Robolectric tests of the pack detail screen and its sticker preview, against the local API
 * server the rule starts for each test. Most tests go through openPack or openPresetPackPreview.
 * These start the screen through ContentOpener, take the started intent with nextStarted, build
 * the activity and keep it in the shared detail field for later clicks. RecyclerView rows exist
 * only after a layout, so the waits idle the main looper, measure the list and lay it out at 1080
 * by 4000 pixels. The row helpers search only the laid-out children. packCount reads a pack's
 * counter from the server so a test can compare it before and after an action.
 */
package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppContext;
import app.analytics.RegisteredServices;
import app.analytics.ServiceLocator;
import app.binding.StickerCountBinding;
import app.bridge.AppSpecImpl;
import app.content.ContentOpener;
import app.packdetail.PackDetailAdapter;
import app.util.ImageLoader;
import app.sticker.api.ApiTestSetup;
import app.sticker.api.OnlinePackApi;
import config.AppConfig;
import prefs.Preferences;
import server.LocalApiServerRule;
import sticker.StickerTestConfig;
import sticker.helper.LocalPackChecker;
import sticker.helper.LocalStickerHelper;
import sticker.helper.PackBoxHelper;
import sticker.helper.PackHelper;

/**
 * Pack detail opened by id through ContentOpener, as the pack list opens it: the server's pack and
 * its related packs, the view reported to the server, a sticker cell opening
 * the preview pager at that sticker, and the add button downloading the pack into the local
 * provider and then asking WhatsApp to add it, the title bar's share icon; the
 * bundled preset pack's preview saving and adding a sticker.
 */
@RunWith(RobolectricTestRunner.class)
public class StylePackDetailsActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        ApiTestSetup.INSTANCE.install();
    }

    /**
     * Polls up to 200 times, 50 ms apart, about ten seconds. Each pass idles the main looper, then
     * takes the next intent started from the application. Intents for other screens are taken and
     * dropped, so later calls no longer see them.
     */
    private static Intent nextStarted(Class<?> screen) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) return next;
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /**
     * Depth-first search for a TextView whose text equals the given one exactly and that isShown,
     * which needs it and every ancestor visible and in a window. holds below is the same search
     * without the visibility condition.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Opens pack p1 as the pack list does; the presenter binds the pack from a worker thread, so this waits for the text. */
    private StylePackDetailsActivity detail;

    /**
     * Retries up to 200 times, 20 ms apart, until every text is shown. Each round measures the
     * list unconstrained and lays it out at 1080 by 4000, so newly bound rows become children. The
     * list is returned even when a text never appeared, leaving the failure to the caller's
     * assertions.
     */
    private RecyclerView openPack(String... texts) throws InterruptedException {
        ContentOpener.openPackById(null, "p1", "test");
        detail = Robolectric.buildActivity(StylePackDetailsActivity.class, nextStarted(StylePackDetailsActivity.class)).setup().get();
        RecyclerView list = detail.findViewById(R.id.sticker_list);
        for (int i = 0; i < 200 && !showsAll(list, texts); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
        }
        return list;
    }

    private static boolean showsAll(View v, String... texts) {
        for (String text : texts) if (!shows(v, text)) return false;
        return true;
    }

    /**
     * Only the list's attached children are inspected, so a sticker cell beyond the 4000-pixel
     * layout is not counted.
     */
    private static List<StickerViewHolder> stickerCells(RecyclerView list) {
        List<StickerViewHolder> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildViewHolder(list.getChildAt(i)) instanceof StickerViewHolder) cells.add((StickerViewHolder) list.getChildViewHolder(list.getChildAt(i)));
        return cells;
    }

    /** Adapter position of the laid-out row holding this text, shown or not; -1 when none does. */
    private static int rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (holds(list.getChildAt(i), text)) return list.getChildAdapterPosition(list.getChildAt(i));
        return -1;
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * A missing counter field reads as 0, so a pack with no recorded views gives a baseline of 0
     * and an expected 1 after one view.
     */
    private long packCount(String id, String counter) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/v1/r/p/packs/" + id).openConnection();
        c.setRequestProperty("Authorization", "Bearer local-token-reader");
        try (InputStream in = c.getInputStream()) {
            JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return o.has(counter) ? o.get(counter).getAsLong() : 0L;
        }
    }

    @Test
    public void onlinePackShowsNameStickersAndRelatedPacks() throws Exception {
        long views = packCount("p1", "vCount");
        RecyclerView list = openPack("Lazy Cats", "LOL Faces");
        // the name, then the stickers, then the seed's related packs of p1
        assertTrue(showsAll(list, "Lazy Cats", "LOL Faces"));
        assertEquals(5, stickerCells(list).size());
        // The view is reported in the background, so the count is polled up to 100 times, 20 ms
        // apart, before comparing.
        for (int i = 0; i < 100 && packCount("p1", "vCount") == views; i++) Thread.sleep(20);
        assertEquals(views + 1, packCount("p1", "vCount"));
    }

    /**
     * Depth-first search for the first ImageView whose drawable the Robolectric shadow records as
     * created from the given resource id; null when none matches.
     */
    private static View withIcon(View v, int drawable) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withIcon(((ViewGroup) v).getChildAt(i), drawable);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void seeMoreRowFollowsTheStickers() throws Exception {
        RecyclerView list = openPack("Lazy Cats");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        int lastSticker = -1;
        // The last sticker's adapter position is the largest among the laid-out sticker cells.
        // rowWith uses holds, so the See more row is found even while hidden.
        for (StickerViewHolder cell : stickerCells(list)) lastSticker = Math.max(lastSticker, list.getChildAdapterPosition(cell.itemView));
        // the sticker grid's footer, "see more" (hidden until the grid is collapsed), comes after its stickers
        assertTrue(lastSticker > 0 && rowWith(list, "See more") > lastSticker);
    }

    @Test
    public void relatedPacksTitleLeadsTheirRows() throws Exception {
        RecyclerView list = openPack("LOL Faces", "Related packs");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // rowWith gives the first laid-out row holding the text, so the title must be found and
        // sit before the first row showing LOL Faces.
        int title = rowWith(list, "Related packs");
        assertTrue(title >= 0 && title < rowWith(list, "LOL Faces"));
    }

    @Test
    public void onlinePackWithoutStickersShowsItsName() throws Exception {
        OnlineStickerPack pack = OnlinePackApi.loadPresetPack();
        // The preset pack's stickers are replaced with an empty list, and the screen is opened
        // with the pack object rather than by id.
        pack.setStickers(new ArrayList<>());
        ContentOpener.openPack(null, pack, "online_list");
        detail = Robolectric.buildActivity(StylePackDetailsActivity.class, nextStarted(StylePackDetailsActivity.class)).setup().get();
        RecyclerView list = detail.findViewById(R.id.sticker_list);
        for (int i = 0; i < 200 && !shows(list, "Cat Moods"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
        }
        // the page binds the pack (no sticker cells) instead of failing on the first sticker
        assertTrue(shows(list, "Cat Moods"));
        assertEquals(0, stickerCells(list).size());
    }

    /**
     * One sticker per given name, each with only its original image set.
     */
    private static OnlineStickerPack packWith(String... images) {
        OnlineStickerPack pack = new OnlineStickerPack();
        List<OnlineStickerPack.Sticker> stickers = new ArrayList<>();
        for (String image : images) {
            OnlineStickerPack.Sticker sticker = new OnlineStickerPack.Sticker();
            sticker.setOriginal(image);
            stickers.add(sticker);
        }
        pack.setStickers(stickers);
        return pack;
    }

    @Test
    public void relatedPackRowReusedForASmallerPackShowsNoneOfThePreviousPacksStickers() throws Exception {
        // The remote config value is set before the adapter exists, so getItemViewType(0) yields
        // that related-pack style's row type. finally resets the config to an empty object so
        // other tests see none of it.
        RegisteredServices.remoteConfig("{\"PackDetail_related_style\":1}");
        try {
            Application app = ApplicationProvider.getApplicationContext();
            ImageLoader.initFrescoDefault(app);
            PackDetailAdapter adapter = new PackDetailAdapter(LayoutInflater.from(app));
            adapter.setOnlinePacks(Arrays.asList(packWith("a1.png", "a2.png", "a3.png"), packWith("b1.png")));
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
            // One holder is bound first to the three-sticker pack and then to the one-sticker
            // pack, as RecyclerView reuses rows. After the second bind only b1 has an image, so
            // the second and third image views must not stay visible.
            adapter.onBindViewHolder(row, 0);
            adapter.onBindViewHolder(row, 1);
            StickerCountBinding binding = StickerCountBinding.bind(row.itemView);
            assertNotEquals(View.VISIBLE, binding.img2.getVisibility());
            assertNotEquals(View.VISIBLE, binding.img3.getVisibility());
        } finally {
            RegisteredServices.remoteConfig("{}");
        }
    }

    @Test
    public void titleBarShareIconOpensTheShareSheet() throws Exception {
        openPack("Lazy Cats");
        // The share icon is found anywhere in the window by its drawable. The sheet, a fragment
        // tagged pd_share_dialog, is polled for because its transaction runs on the looper.
        withIcon(detail.getWindow().getDecorView(), R.drawable.icon_detail_share).performClick();
        for (int i = 0; i < 200 && detail.getSupportFragmentManager().findFragmentByTag("pd_share_dialog") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no share sheet", detail.getSupportFragmentManager().findFragmentByTag("pd_share_dialog"));
    }

    @Test
    public void stickerCellOpensThePreviewPagerAtThatSticker() throws Exception {
        RecyclerView list = openPack("Lazy Cats");
        stickerCells(list).get(2).itemView.performClick();
        StickerPreviewActivity preview = Robolectric.buildActivity(StickerPreviewActivity.class, nextStarted(StickerPreviewActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView pager = preview.findViewById(R.id.sticker_pager_group);
        int width = preview.getResources().getDisplayMetrics().widthPixels;
        pager.measure(0, 0);
        // The pager is laid out square at the screen's width so its LinearLayoutManager has a
        // visible item. 5 items with first visible position 2 mean the preview holds all of p1's
        // stickers and starts at the clicked third one.
        pager.layout(0, 0, width, width);
        assertEquals(5, pager.getAdapter().getItemCount());
        assertEquals(2, ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void previewAddButtonStoresTheStickerInAPack() throws Exception {
        // The provider is registered before the screen opens so the add action can store the
        // sticker. s03.webp is the file name the test expects for the third cell, polled for up to
        // 300 times, 20 ms apart.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        RecyclerView list = openPack("Lazy Cats");
        stickerCells(list).get(2).itemView.performClick();
        StickerPreviewActivity preview = Robolectric.buildActivity(StickerPreviewActivity.class, nextStarted(StickerPreviewActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        preview.findViewById(R.id.download_btn).performClick();
        for (int i = 0; i < 300 && !PackBoxHelper.isStickerBoxed("s03.webp"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Add to pack: the shown sticker is kept on the device and boxed into a local pack
        assertTrue(LocalStickerHelper.isLocalSticker("s03.webp"));
        assertTrue(PackBoxHelper.isStickerBoxed("s03.webp"));
    }

    /** The pack list's tap on the bundled preset pack, then its first sticker, after the launch's copy. */
    private StickerPreviewActivity openPresetPackPreview() throws Exception {
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        // the launch copies the default stickers that the app's own AppConfig lists into its files
        AppConfig testConfig = ServiceLocator.getService(AppConfig.class);
        ServiceLocator.registerService(AppConfig.class, new AppSpecImpl());
        PackHelper.copyDefaultStickers();
        ServiceLocator.registerService(AppConfig.class, testConfig);
        ContentOpener.openPack(null, OnlinePackApi.loadPresetPack(), "online_list");
        detail = Robolectric.buildActivity(StylePackDetailsActivity.class, nextStarted(StylePackDetailsActivity.class)).setup().get();
        RecyclerView list = detail.findViewById(R.id.sticker_list);
        // Waits until at least one sticker cell is laid out, then opens the preview at the first
        // one.
        for (int i = 0; i < 200 && stickerCells(list).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
        }
        stickerCells(list).get(0).itemView.performClick();
        StickerPreviewActivity preview = Robolectric.buildActivity(StickerPreviewActivity.class, nextStarted(StickerPreviewActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return preview;
    }

    @Test
    public void presetPackPreviewSavesTheStickerFromTheAppsFiles() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // "add to WhatsApp" turned into download (the debug screen's switch): the preview offers Save
        Preferences.getInstance().put("super_man:wa_to_download_enable_status", 1);
        AppContext.putValue("wa_to_download_enable", true);
        try {
            StickerPreviewActivity preview = openPresetPackPreview();
            preview.findViewById(R.id.right_download_btn).performClick();
            // String.valueOf turns a missing toast into the text null, so the poll keeps waiting
            // until a toast starts with Saved or 300 tries pass.
            for (int i = 0; i < 300 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved: "); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // the sticker is read from the app's files (its id is the default sticker's file name), then saved
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved: "));
            assertTrue(app.getFileStreamPath("sticker_wa_00caaa99d2d2a000.webp").isFile());
        } finally {
            AppContext.removeValue("wa_to_download_enable");
        }
    }

    @Test
    public void presetPackPreviewAddBoxesTheStickerFromTheAppsFiles() throws Exception {
        StickerPreviewActivity preview = openPresetPackPreview();
        preview.findViewById(R.id.download_btn).performClick();
        for (int i = 0; i < 300 && !PackBoxHelper.isStickerBoxed("sticker_wa_00caaa99d2d2a000.webp"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Add boxes the default sticker file already in the app's files into a local pack
        assertTrue(PackBoxHelper.isStickerBoxed("sticker_wa_00caaa99d2d2a000.webp"));
    }

    @Test
    public void addButtonDownloadsThePackAndAsksWhatsAppToAddIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        // A package with that name and an enabled application is installed in the shadow package
        // manager, so the detail screen finds that app installed.
        PackageInfo wa = new PackageInfo();
        wa.packageName = LocalPackChecker.TYPE_WHATSAPP;
        wa.applicationInfo = new ApplicationInfo();
        wa.applicationInfo.packageName = LocalPackChecker.TYPE_WHATSAPP;
        wa.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(wa);
        long downloads = packCount("p1", "dCount");

        RecyclerView list = openPack("Lazy Cats", "Add to WhatsApp");
        list.findViewById(R.id.add_container).performClick();
        ShadowActivity.IntentForResult sent = null;
        // Polls up to 500 times, 20 ms apart, for a for-result start whose intent wraps another in
        // EXTRA_INTENT; other for-result starts are taken and skipped.
        for (int i = 0; i < 500 && sent == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
            if (next != null && next.intent.hasExtra(Intent.EXTRA_INTENT)) sent = next;
        }
        // The pack's files are in the local provider and the download is counted
        StickerPack stored = StickerPackLoader.fetchStickerPack(app, "p1");
        assertEquals(5, stored.getStickers().size());
        assertTrue(app.getFileStreamPath(stored.getStickers().get(0).getImageFileName()).isFile());
        for (int i = 0; i < 100 && packCount("p1", "dCount") == downloads; i++) Thread.sleep(20);
        assertEquals(downloads + 1, packCount("p1", "dCount"));
        // Then WhatsApp is asked to enable it
        assertNotNull("no intent to WhatsApp", sent);
        // The wrapped intent carries the enable action and the pack id p1.
        Intent enable = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("p1", enable.getStringExtra("sticker_pack_id"));
    }
}
