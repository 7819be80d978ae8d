/*
 * Seeds the sticker content provider with box packs and checks PackBoxActivity's pager. setUp
 * installs the test config and starts Fresco. It registers a proxy DeepLinkHandler whose boolean
 * methods all answer false and sets up StickerContentProvider under the test authority. It then
 * writes three WebP sticker files into app-private storage and adds the pack "My box" built from
 * them. The first test expects one page titled with that name. The second adds a second pack that
 * reuses the stored stickers, moves to the other page and waits for the title to change.
 */
package com.bratelio.sticker.moudle.box;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.style.sticker.R;

import app.analytics.RegisteredServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.analytics.ServiceLocator;
import com.facebook.drawee.backends.pipeline.Fresco;
import deeplink.DeepLinkHandler;
import sticker.StickerTestConfig;
import start.Launch;

/** Job: the sticker box lists the box packs stored on the phone, one page each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackBoxActivityTest {
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        Fresco.initialize(context);
        // The app registers its deep-link router at start-up; images ask it whether the app is
        // ready to animate them.
        ServiceLocator.registerService(DeepLinkHandler.class, (DeepLinkHandler) Proxy.newProxyInstance(
                DeepLinkHandler.class.getClassLoader(), new Class<?>[]{DeepLinkHandler.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        // setupContentProvider creates the provider and registers it under the test authority;
        // this happens before any pack is added or read below.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        List<Sticker> stickers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            // Each bitmap gets its own ARGB fill: i = 0, 1, 2 give 0xFF0000FF, 0xFF0010FF and
            // 0xFF0020FF, so the three files differ.
            bitmap.eraseColor(0xFF0000FF + i * 0x1000);
            // openFileOutput writes into the app's private files directory under the same name the
            // Sticker below points to, box_0.webp through box_2.webp.
            try (FileOutputStream out = context.openFileOutput("box_" + i + ".webp", Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
            }
            stickers.add(new Sticker("box_" + i + ".webp"));
        }
        // The identifier box_separate_static_1 is the one the second test reads back with
        // fetchStickerPack to reuse its stickers.
        StickerPack pack = new StickerPack("box_separate_static_1", "My box", "me", "box_0.webp", "1", false,
                "", "", "", "", context.getPackageName(), false);
        // The stickers are attached before addStickerPack, so they are stored together with the
        // pack.
        pack.setStickers(stickers);
        StickerPackLoader.addStickerPack(context, pack);
    }

    @Test
    public void boxPackIsShown() throws Exception {
        PackBoxActivity activity = Robolectric.buildActivity(PackBoxActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.box_container);
        // The test waits for the adapter instead of reading it right after setup(), so the adapter
        // may be set after the activity has started.
        Launch.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("My box", ((TextView) activity.findViewById(R.id.pack_box_title)).getText().toString());
    }

    @Test
    public void swipingToAnotherPackShowsItsInfo() throws Exception {
        StickerPack second = new StickerPack("box_separate_static_2", "Second box", "me", "box_1.webp", "1", false,
                "", "", "", "", context.getPackageName(), false);
        // The second pack reuses the three sticker files of the pack stored in setUp, read back
        // through the loader.
        second.setStickers(StickerPackLoader.fetchStickerPack(context, "box_separate_static_1").getStickers());
        StickerPackLoader.addStickerPack(context, second);
        PackBoxActivity activity = Robolectric.buildActivity(PackBoxActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.box_container);
        Launch.waitUntil(() -> pager.getAdapter() != null);
        TextView title = activity.findViewById(R.id.pack_box_title);
        String first = title.getText().toString();
        // Moves to whichever page is not current, 0 to 1 and otherwise to 0, so the test does not
        // depend on the page the pager opens on.
        pager.setCurrentItem(pager.getCurrentItem() == 0 ? 1 : 0);
        Launch.waitUntil(() -> !first.contentEquals(title.getText()));
        // Runs the main looper one second ahead so delayed and posted steps finish before
        // current_info's visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the info fades out, then back in with the other pack's name
        assertEquals(View.VISIBLE, activity.findViewById(R.id.current_info).getVisibility());
    }
}
