/*
 * Checks the download limit through StylePackDetailsActivity, opened the way the app opens a pack
 * by id. setUp installs the API setup, registers AppSpecImpl as AppConfig and activates a remote
 * config that enables the limit with one free download; tearDown resets the stored count. The test
 * uses the free download on p1, then taps add on p2 and polls for a RewardDialog, checks that its
 * texts and art were laid out, and closes it. It then makes the user a pro user and taps again,
 * expecting p2 stored and still only one reward dialog. Every helper polls in 20 ms steps, idling
 * the main looper on each pass.
 */
package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.billing.BillingConfig;
import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.style.sticker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.analytics.ServiceLocator;
import app.bridge.AppSpecImpl;
import app.config.ConfigLoader;
import app.content.ContentOpener;
import app.sticker.api.ApiTestSetup;
import config.AppConfig;
import prefs.Preferences;
import server.LocalApiServerRule;
import sticker.StickerTestConfig;
import sticker.helper.LocalPackChecker;
import ui.reward.RewardDialog;

/** The download limit: an added pack uses the free count; past it an unpaid user gets the reward dialog (words, art, a close button that closes it), a pro user downloads. */
@RunWith(RobolectricTestRunner.class)
public class PackDownloadLimitTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    /**
     * Writes the JSON to a temp file, points FirebaseRemoteConfig.SOURCE_PROPERTY at it and runs
     * ConfigLoader's fetch-and-activate. It then clears the property so later fetches do not read
     * this file. The result is read straight away, so the fetch must already be done when
     * fetchAndActivate returns. PackDetailsActivityTest also calls this, passing "{}" to clear its
     * values.
     */
    static void fetch(String json) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        // deleteOnExit removes the file only when the JVM exits, so each call leaves one temp file
        // behind until then.
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, file.getPath());
        ConfigLoader.getInstance().fetchAndActivate().getResult();
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
    }

    @Before
    public void setUp() throws Exception {
        ApiTestSetup.INSTANCE.install();
        ServiceLocator.registerService(AppConfig.class, new AppSpecImpl());
        // download_limit_enabled with free_download_count 1 makes exactly one download free; the
        // test's first add uses it.
        fetch("{\"list_flag\": true, \"download_limit_enabled\": true, \"free_download_count\": 1}");
    }

    @After
    public void tearDown() throws Exception {
        // Resets the stored count so the downloads this test made do not carry over into other
        // tests in the same process.
        Preferences.getInstance().put("download_count", 0L);
    }

    /**
     * The add button sits in the pack's header, which is bound again after each pack update; the
     * related packs below have an add_container too, and may come first when they load first.
     */
    private static void clickAdd(StylePackDetailsActivity detail) throws InterruptedException {
        // Header lookup: the header's add_container is taken only from a StylePackHeaderViewHolder
        // row, which skips the related packs' add_container.
        RecyclerView list = detail.findViewById(R.id.sticker_list);
        View add = null;
        // Up to 500 passes of a 20 ms sleep plus a main-looper idle, about 10 seconds of sleep in
        // all. The list is measured and laid out again each pass, so a header that is bound again
        // replaces add. The loop stops once add is shown, meaning it and its ancestors are visible
        // and attached.
        for (int i = 0; i < 500 && (add == null || !add.isShown()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (list.getChildViewHolder(list.getChildAt(c)) instanceof StylePackHeaderViewHolder) {
                    add = list.getChildAt(c).findViewById(R.id.add_container);
                }
            }
        }
        // If no header add view ever appears, add is still null here and performClick throws a
        // NullPointerException, failing the test.
        add.performClick();
    }

    private static StylePackDetailsActivity open(String id) throws InterruptedException {
        // Goes through the app's open-by-id path instead of building the activity directly; the
        // intent it starts is collected below.
        ContentOpener.openPackById(null, id, "test");
        Intent started = null;
        // Polls up to 200 times, 20 ms apart. getNextStartedActivity takes each started intent off
        // the queue, so intents without a component are passed over until one names an activity
        // class.
        for (int i = 0; i < 200 && (started == null || started.getComponent() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        }
        // Building the activity from the intent that was actually started keeps whatever extras
        // openPackById put into it.
        return Robolectric.buildActivity(StylePackDetailsActivity.class, started).setup().get();
    }

    private static StickerPack waitStored(String id) throws InterruptedException {
        StickerPack stored = null;
        // Polls up to 500 times, about 10 seconds of sleep in all, and returns null if the pack
        // never appears.
        for (int i = 0; i < 500 && stored == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            stored = StickerPackLoader.fetchStickerPack(ApplicationProvider.getApplicationContext(), id);
        }
        return stored;
    }

    @Test
    public void unpaidUserGetsTheRewardDialogAProUserDownloads() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        PackageInfo wa = new PackageInfo();
        wa.packageName = LocalPackChecker.TYPE_WHATSAPP;
        wa.applicationInfo = new ApplicationInfo();
        wa.applicationInfo.packageName = LocalPackChecker.TYPE_WHATSAPP;
        wa.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(wa);

        // the one free download
        clickAdd(open("p1"));
        // Waiting for p1 to be stored before opening p2 uses up the free download first, so with
        // free_download_count 1 the add on p2 is past the limit.
        waitStored("p1");
        StylePackDetailsActivity detail = open("p2");
        clickAdd(detail);
        Dialog shown = null;
        // The condition assigns shown on each pass, so after the loop it holds the latest dialog,
        // a RewardDialog or whatever came last once the 200 tries ran out.
        for (int i = 0; i < 200 && !((shown = ShadowDialog.getLatestDialog()) instanceof RewardDialog); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no reward dialog", shown instanceof RewardDialog);
        // laid out with its words and art; the close button closes it
        ViewGroup reward = shown.findViewById(R.id.reward_btn), login = shown.findViewById(R.id.login_btn);
        // The title and the first child of each button group are cast to TextView; non-empty text
        // with width and height above zero shows the dialog was laid out with its words.
        TextView[] words = {shown.findViewById(R.id.dialog_title), (TextView) reward.getChildAt(0), (TextView) login.getChildAt(0)};
        for (TextView word : words) {
            assertTrue(word.getText().length() > 0 && word.getWidth() > 0 && word.getHeight() > 0);
        }
        // The close and tip images are checked only for a laid-out size with width and height
        // above zero.
        for (int art : new int[] {R.id.close_btn, R.id.tip_btn}) {
            assertTrue(shown.findViewById(art).getWidth() > 0 && shown.findViewById(art).getHeight() > 0);
        }
        shown.findViewById(R.id.close_btn).performClick();
        assertFalse(shown.isShowing());

        // paid, set by code here only: the pro type the server would give a subscriber
        User paid = new User();
        paid.setId("paid");
        // The first entry of BillingConfig.KEYS_PRO is used as the pro type, and setUser puts this
        // user into UserCenter before the second tap.
        paid.setProType(BillingConfig.KEYS_PRO[0]);
        UserCenter.getInstance().setUser(true, paid);
        // a second later (the add button ignores a second tap within one second)
        Thread.sleep(1000);
        // The same detail activity is reused, and clickAdd looks up the header's add button again
        // because the header may have been bound anew since the first tap.
        clickAdd(detail);
        // waitStored returns p2 once the pro download has stored it, and the stored pack must hold
        // five stickers.
        assertEquals(5, waitStored("p2").getStickers().size());
        // and no second reward dialog on the way
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RewardDialog).count());
    }
}
