/*
 * Robolectric tests of pack editing with StickerContentProvider registered under the test
 * authority. setUp writes four 512 px images into app files, registers each as a local sticker
 * key, and adds a pack named Trip made of them. The first test edits that pack through
 * VallaNixActivity, removing one sticker and renaming it, then checks it was saved under its own
 * identifier and that an earlier model-made pack is still listed. The other tests use
 * VallaNixModelImpl directly: re-saving a pack by its id updates it, and a gallery image becomes a
 * toolbar item.
 */
package com.bratelio.sticker.moudle.maker.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.selection.StickerViewHolder;
import app.vallanix.VallaNixModelImpl;
import start.Launch;
import sticker.StickerTestConfig;
import sticker.helper.LocalStickerHelper;
import sticker.helper.PackHelper;

/** The pack editor opened on a local pack saves the changed pack back to the provider; a pack made earlier stays listed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VallaNixEditPackTest {
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    private Context context;
    private StickerPack pack;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        // Registers the provider under the test authority so content resolver calls to that
        // authority reach it; this happens before the pack is added.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        List<Sticker> stickers = new ArrayList<>();
        for (String name : new String[]{"a.webp", "b.webp", "c.webp", "d.webp"}) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each file is registered as a local sticker key before it is put in a pack.
            LocalStickerHelper.addLocalStickerKey(name);
            stickers.add(new Sticker(name));
        }
        // The pack's tray image is whatever convertWebpToPng returns for a.webp.
        pack = new StickerPack("Trip", LocalStickerHelper.convertWebpToPng("a.webp"), stickers);
        StickerPackLoader.addStickerPack(context, pack);
    }

    @Test
    public void editedPackIsSavedInPlace() throws Exception {
        // A separate pack with b, c and d is saved first; its id is kept to check that editing
        // Trip leaves it listed.
        VallaNixModelImpl earlier = new VallaNixModelImpl();
        earlier.reloadPack();
        earlier.addStickers("b.webp", "c.webp", "d.webp");
        String earlierId = earlier.savePack("Earlier", false).getIdentifier();
        // The editor opens on the Trip pack passed as the sticker_pack extra, not as a new pack.
        Intent intent = new Intent(context, VallaNixActivity.class).putExtra("sticker_pack", pack);
        VallaNixActivity activity = Robolectric.buildActivity(VallaNixActivity.class, intent).setup().get();
        RecyclerView selected = activity.findViewById(R.id.selected_sticker_list);
        // All four stickers of Trip show in the selected strip once loading finishes.
        Launch.waitUntil(() -> selected.getAdapter().getItemCount() == 4);

        // tap the first sticker of the selected strip: it leaves the pack
        StickerViewHolder holder = (StickerViewHolder) selected.getAdapter().createViewHolder(selected, 0);
        selected.getAdapter().bindViewHolder(holder, 0);
        holder.preview.performClick();
        assertEquals(3, selected.getAdapter().getItemCount());
        EditText name = activity.findViewById(R.id.pack_name_input);
        // The name field starts filled with the pack's current name.
        assertEquals("Trip", name.getText().toString());
        name.setText("Road trip");
        // The looper is drained and 100 ms pass before the make-pack click, so work from the new
        // name runs ahead of it.
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        activity.findViewById(R.id.make_pack_btn).performClick();
        Launch.waitUntil(activity::isFinishing);

        // Fetching by Trip's original identifier shows it was updated in place, with a.webp gone
        // and b, c, d kept in order.
        StickerPack saved = StickerPackLoader.fetchStickerPack(context, pack.getIdentifier());
        assertEquals("Road trip", saved.getName());
        List<String> names = new ArrayList<>();
        for (Sticker s : saved.getStickers()) names.add(s.getImageFileName());
        assertEquals(java.util.Arrays.asList("b.webp", "c.webp", "d.webp"), names);
        List<String> listed = new ArrayList<>();
        for (StickerPack p : PackHelper.loadPacks(false, false)) listed.add(p.getIdentifier());
        // Compared as sets, so order and repeats are ignored; the listing must hold these two
        // identifiers and no other.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(earlierId, pack.getIdentifier())), new java.util.HashSet<>(listed));
    }

    @Test
    public void aMadePackSavedAgainIsUpdatedInsteadOfCopied() {
        VallaNixModelImpl made = new VallaNixModelImpl();
        made.reloadPack();
        made.addStickers("b.webp", "c.webp", "d.webp");
        String id = made.savePack("Mine", false).getIdentifier();
        VallaNixModelImpl edited = new VallaNixModelImpl();
        // The id is set before reloadPack, so this model works on the pack made above rather than
        // a new one.
        edited.setPackId(id);
        edited.reloadPack();
        edited.addStickers("a.webp");
        // Saving again returns the same id, and the stored name changes to the new one.
        assertEquals(id, edited.savePack("Mine again", false).getIdentifier());
        assertEquals("Mine again", StickerPackLoader.fetchStickerPack(context, id).getName());
    }

    @Test
    public void galleryImageIsAddedWhenTheToolbarHasFewItems() {
        VallaNixModelImpl model = new VallaNixModelImpl();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 64 px PNG is fed to saveGalleryImage as a stream; the returned key must then be among
        // the fresh model's toolbar items.
        String key = model.saveGalleryImage(new ByteArrayInputStream(png.toByteArray()));
        assertNotNull(key);
        assertTrue(model.getToolbarItems().contains(key));
    }
}
