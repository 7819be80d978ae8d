package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import app.sticker.api.ApiTestSetup;
import server.LocalApiServerRule;
import start.Launch;
import sticker.StickerTestConfig;
import sticker.helper.LocalPackChecker;

/** The MVP pack detail, started by its intent with a server pack id: the pack shown, then downloaded and handed to WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class PackDetailsActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        ApiTestSetup.INSTANCE.install();
    }

    @Test
    public void showsThePackAndItsDownloadButtonAddsItToWhatsApp() {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        PackageInfo wa = new PackageInfo();
        wa.packageName = LocalPackChecker.TYPE_WHATSAPP;
        wa.applicationInfo = new ApplicationInfo();
        wa.applicationInfo.packageName = LocalPackChecker.TYPE_WHATSAPP;
        wa.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(wa);

        Intent intent = new Intent(app, PackDetailsActivity.class).putExtra("trans_pack_data", "p1");
        PackDetailsActivity detail = Robolectric.buildActivity(PackDetailsActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.pack_name);
        Launch.waitUntil(() -> "Lazy Cats".contentEquals(name.getText()));
        assertEquals("Mia Draws", ((TextView) detail.findViewById(R.id.author)).getText().toString());
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.sticker_list)).getAdapter().getItemCount());

        // online and not downloaded yet: the second button downloads
        detail.findViewById(R.id.operate_btn_2).performClick();
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        Launch.waitUntil(() -> {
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
}
