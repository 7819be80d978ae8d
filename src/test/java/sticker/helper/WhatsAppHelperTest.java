/*
 * Drives WhatsAppHelper against a Robolectric activity. setUp writes the sticker images, registers
 * the provider and builds one local pack, and some tests install a fake WhatsApp package first.
 * Sending is checked through the intent recorded for result. The answer is replayed by calling
 * onActivityResult with the same request code, 200, after which the tests read the outcome from
 * Preferences.
 */
package sticker.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pojo.StickerPack;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import prefs.Preferences;
import server.LocalApiServerRule;
import sticker.StickerTestConfig;

/**
 * Adding a local pack to WhatsApp: the ENABLE_STICKER_PACK intent names the pack and this app's
 * provider, and the messenger's answer is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppHelperTest {

    @Rule
    public LocalApiServerRule server = new LocalApiServerRule();

    private FragmentActivity activity;
    private StickerPack pack;

    @Before
    public void setUp() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        for (String name : PackHelper.EMPTY_STICKER_FILES) {
            // Reuses PackHelperTest's writer so the pack's sticker files exist as 512 by 512 PNGs.
            PackHelperTest.writeImage(context, name, 512);
        }
        pack = PackHelper.createLocalPack("My pack", "me", false);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Registers an enabled package under LocalPackChecker.TYPE_WHATSAPP with Robolectric's package
     * manager, so the helper finds the messenger. The last test skips this step to cover the case
     * where the messenger is absent.
     */
    private void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = LocalPackChecker.TYPE_WHATSAPP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = LocalPackChecker.TYPE_WHATSAPP;
        info.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void addPackSendsEnableIntentAndRecordsTheResult() {
        installWhatsApp();
        assertTrue(WhatsAppHelper.addStickerPackToWhatsApp(activity, pack, "test"));

        // The helper starts an outer intent for result, and the ENABLE_STICKER_PACK intent travels
        // inside it as EXTRA_INTENT.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, sent.requestCode);
        Intent enable = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals(pack.getIdentifier(), enable.getStringExtra("sticker_pack_id"));
        // Matches the authority the provider was registered under in setUp, which ties the request
        // to this app's provider.
        assertEquals(StickerTestConfig.AUTHORITY, enable.getStringExtra("sticker_pack_authority"));
        assertEquals("My pack", enable.getStringExtra("sticker_pack_name"));

        // Replaying request code 200 with RESULT_OK is what sets the pack_activated_once flag.
        WhatsAppHelper.onActivityResult(activity, 200, Activity.RESULT_OK, null);
        assertTrue(Preferences.getInstance().getBoolean("pack_activated_once", false));
    }

    @Test
    public void validationErrorMarksThePackDamaged() {
        installWhatsApp();
        WhatsAppHelper.addStickerPackToWhatsApp(activity, pack, "test");
        // A cancelled result that carries a validation_error extra adds the pack's identifier to
        // the pack_add_damage_ids string array.
        WhatsAppHelper.onActivityResult(activity, 200, Activity.RESULT_CANCELED,
                new Intent().putExtra("validation_error", "sticker file too big"));
        assertTrue(Arrays.asList(Preferences.getInstance().getStringArray("pack_add_damage_ids")).contains(pack.getIdentifier()));
    }

    @Test
    public void withoutWhatsAppNothingIsSent() {
        // Without the fake package the helper returns false and starts nothing for result, so the
        // next recorded intent is null.
        assertFalse(WhatsAppHelper.addStickerPackToWhatsApp(activity, pack, "test"));
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
