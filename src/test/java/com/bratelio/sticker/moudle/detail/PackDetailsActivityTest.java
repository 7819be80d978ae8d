/*
 * Runs PackDetailsActivity against the local API server. The open helper registers the sticker
 * provider, installs WhatsApp in Robolectric's package manager, starts the screen with the pack id
 * in trans_pack_data and waits for the expected name. Each test therefore starts on a loaded pack.
 * The first checks the author and five stickers, taps operate_btn_2 and waits for a
 * start-for-result whose EXTRA_INTENT names p1. The second swaps in AppSpecImpl, activates a
 * remote config with one free download, sets the stored count to 1, and expects a RewardDialog and
 * no stored pack.
 */
package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;
import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.analytics.ServiceLocator;
import app.bridge.AppSpecImpl;
import app.sticker.api.ApiTestSetup;
import config.AppConfig;
import prefs.Preferences;
import server.LocalApiServerRule;
import start.Launch;
import sticker.StickerTestConfig;
import sticker.helper.LocalPackChecker;
import ui.reward.RewardDialog;

/**
 * The MVP pack detail, started by its intent with a server pack id: the pack shown, then downloaded
 * and handed to WhatsApp; past the free download count an unpaid user is offered the reward instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PackDetailsActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        // From Java the Kotlin object is reached through INSTANCE, while the Kotlin tests call
        // install() directly.
        ApiTestSetup.INSTANCE.install();
    }

    private final Application app = ApplicationProvider.getApplicationContext();

    /** Opens the screen with the pack id (WhatsApp installed) and waits until the pack's name shows. */
    private PackDetailsActivity open(String id, String packName) {
        // Done inside open, before the activity is built, so every test has the provider and
        // WhatsApp in place however it starts.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        PackageInfo wa = new PackageInfo();
        wa.packageName = LocalPackChecker.TYPE_WHATSAPP;
        wa.applicationInfo = new ApplicationInfo();
        wa.applicationInfo.packageName = LocalPackChecker.TYPE_WHATSAPP;
        wa.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(wa);
        Intent intent = new Intent(app, PackDetailsActivity.class).putExtra("trans_pack_data", id);
        PackDetailsActivity detail = Robolectric.buildActivity(PackDetailsActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.pack_name);
        // packName.contentEquals compares against the TextView's CharSequence as it changes, so
        // the wait ends as soon as the loaded name is bound.
        Launch.waitUntil(() -> packName.contentEquals(name.getText()));
        return detail;
    }

    @Test
    public void showsThePackAndItsDownloadButtonAddsItToWhatsApp() {
        PackDetailsActivity detail = open("p1", "Lazy Cats");
        assertEquals("Mia Draws", ((TextView) detail.findViewById(R.id.author)).getText().toString());
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.sticker_list)).getAdapter().getItemCount());

        // online and not downloaded yet: the second button downloads
        detail.findViewById(R.id.operate_btn_2).performClick();
        // A one-element array holds the match because a Java lambda can only capture effectively
        // final locals; the lambda writes into sent[0].
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        Launch.waitUntil(() -> {
            // Each call takes the next queued start-for-result, so entries without EXTRA_INTENT
            // are used up and skipped; once one has it, sent[0] stays set and the wait ends.
            ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
            if (next != null && next.intent.hasExtra(Intent.EXTRA_INTENT)) sent[0] = next;
            return sent[0] != null;
        });
        StickerPack stored = StickerPackLoader.fetchStickerPack(app, "p1");
        assertEquals(5, stored.getStickers().size());
        Intent enable = sent[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(enable);
        assertEquals("p1", enable.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void pastTheFreeCountAnUnpaidUserGetsTheRewardDialogAndNoDownload() throws Exception {
        // The current AppConfig service is saved so the finally block can register it again after
        // this test swaps in AppSpecImpl.
        AppConfig before = ServiceLocator.getService(AppConfig.class);
        ServiceLocator.registerService(AppConfig.class, new AppSpecImpl());
        // Activates this JSON as the remote config through PackDownloadLimitTest.fetch. With
        // free_download_count 1 and a stored download_count of 1, the next download is already
        // past the free count.
        PackDownloadLimitTest.fetch("{\"download_limit_enabled\": true, \"free_download_count\": 1}");
        Preferences.getInstance().put("download_count", 1L);
        // The finally block resets download_count to 0, activates an empty config and restores the
        // saved AppConfig, so a failed assertion does not leave the limit on for later tests.
        try {
            PackDetailsActivity detail = open("p2", "Good Dogs");
            detail.findViewById(R.id.operate_btn_2).performClick();
            Launch.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
            // fetchStickerPack must find no p2, showing the reward dialog came instead of a
            // download.
            assertNull(StickerPackLoader.fetchStickerPack(app, "p2"));
        } finally {
            Preferences.getInstance().put("download_count", 0L);
            PackDownloadLimitTest.fetch("{}");
            ServiceLocator.registerService(AppConfig.class, before);
        }
    }
}
