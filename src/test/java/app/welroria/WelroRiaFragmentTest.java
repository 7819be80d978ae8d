/*
 * Shows WelroRiaFragment in a bare FragmentActivity over a test sticker configuration, with Fresco
 * and the sticker ContentProvider set up by hand. Placeholder sticker images are written to app
 * storage, two local packs are created through PackHelper, and the test waits until list rows
 * appear. It then checks that packs are listed newest first. It also checks that a tap on the
 * first row starts StylePackDetailsActivity with the pack's id and a pack handed over through
 * AppContext.
 */
package app.welroria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pojo.StickerPack;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.AppContext;
import app.analytics.RegisteredServices;
import app.util.ImageLoader;
import sticker.StickerTestConfig;
import sticker.cloud.StickerSettings;
import sticker.helper.PackHelper;
import start.Launch;

/** The list of packs found on the device, in a plain host: the user's local packs newest first; a tap opens the pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelroRiaFragmentTest {

    @Rule
    public RegisteredServices services = new RegisteredServices();

    @Test
    public void localPacksAreListedNewestFirstAndATapOpensOne() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        ImageLoader.initFresco(context, null);
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        // Writes a blank 512 by 512 PNG into app-private files for each name in
        // EMPTY_STICKER_FILES before any pack is created.
        for (String name : PackHelper.EMPTY_STICKER_FILES) {
            try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        PackHelper.createLocalPack("Cats", "me", false);
        // Dogs is created after Cats, so newest first puts it in row 0.
        StickerPack dogs = PackHelper.createLocalPack("Dogs", "me", false);
        StickerSettings.enablePackLocal();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WelroRiaFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        assertEquals(View.GONE, activity.findViewById(R.id.connect_container).getVisibility());
        // Rows do not appear at once; more than two children means both pack rows are laid out.
        Launch.waitUntil(() -> list.getChildCount() > 2);
        View first = list.getChildAt(0);
        assertEquals("Dogs", ((TextView) first.findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals("Cats", ((TextView) list.getChildAt(1).findViewById(R.id.sticker_pack_title)).getText().toString());

        first.performClick();
        // The click starts the activity later, so this waits for the shadow application to record
        // it.
        Launch.waitUntil(() -> shadowOf((Application) context).peekNextStartedActivity() != null);
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(StylePackDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(dogs.getIdentifier(), started.getStringExtra("TRANS_OBJ_PRE_LOCAL_ID"));
        // The trans_pack extra is a key into AppContext, where the full pack with its three
        // stickers is held.
        assertEquals(3, ((StickerPack) AppContext.get(started.getStringExtra("trans_pack"))).getStickers().size());
    }
}
