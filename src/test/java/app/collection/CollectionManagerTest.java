/*
 * Tests collections stored through CollectionRepository and CollectionManager.INSTANCE. The tests
 * cover making a default collection for a sticker, listing it and removing it. They also check
 * that a collection refuses some stickers, that renaming onto a taken name is refused, and that
 * deleting works. The last test creates a collection by typing a name into the dialog that
 * showCollections opens. Each test first initializes AppContext with the test application.
 */
package app.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.style.sticker.R;

import java.util.Collections;
import java.util.List;

import app.AppContext;

/**
 * Collecting stickers into the local collections (Room) through the app's repository.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionManagerTest {

    @Before
    public void setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void collectListAndRemoveSticker() {
        CollectionRepository repository = CollectionRepository.getInstance();
        // The second Sticker argument is 0 for the static stickers and 1 for the animated one in
        // these tests.
        Sticker sticker = new Sticker("sticker_a", 0, "thumb_a");

        // Nothing exists yet, so a default collection is made for the sticker.
        CollectionInfo collected = repository.createCollection(null, 1, sticker);
        assertNotNull(collected);
        assertTrue(repository.hasSticker("sticker_a"));
        assertEquals(Collections.singletonList(sticker), CollectionManager.INSTANCE.getStickersByCollection(collected.getName()));
        assertEquals(1, repository.findCollectionByName(collected.getName()).getStickers().size());

        // removeFromCollections takes the sticker out of its collections.
        List<CollectionInfo> removedFrom = repository.removeFromCollections("sticker_a", null, 1);
        assertEquals(collected.getName(), removedFrom.get(0).getName());
        assertFalse(repository.hasSticker("sticker_a"));
        assertTrue(CollectionManager.INSTANCE.getStickersByCollection(collected.getName()).isEmpty());
    }

    @Test
    public void collectionBoundToStaticStickersRefusesAnimatedOnes() {
        // The returned list of addStickerToCollections holds the collections that took the
        // sticker: none for the animated one, one for the static one.
        CollectionInfo statics = CollectionManager.INSTANCE.addCollection("statics", false, false, 2, "");
        assertNotNull(statics);
        assertTrue(CollectionManager.INSTANCE.addStickerToCollections(
                new Sticker("anim_1", 1, "thumb"), false, Collections.singletonList("statics")).isEmpty());
        assertEquals(1, CollectionManager.INSTANCE.addStickerToCollections(
                new Sticker("static_1", 0, "thumb"), false, Collections.singletonList("statics")).size());
    }

    @Test
    public void renameRefusesATakenName() {
        CollectionManager.INSTANCE.addCollection("first", null, false, 2, "");
        CollectionManager.INSTANCE.addCollection("second", null, false, 2, "");
        // Renaming onto an existing name returns null. Renaming to a free name returns the
        // collection under its new name.
        assertNull(CollectionManager.INSTANCE.renameCollection("first", "second"));
        assertEquals("third", CollectionManager.INSTANCE.renameCollection("first", "third").getName());
        // Deleting goes through removeCollectionByName, the call the screens use.
        assertNotNull(CollectionRepository.getInstance().removeCollectionByName("third"));
        // After removeCollectionByName, lookup by the name returns null.
        assertNull(CollectionRepository.getInstance().findCollectionByName("third"));
    }

    @Test
    public void showCollectionsCreatesTheTypedCollection() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // showCollections shows a dialog fragment tagged "dialog_bookmark_create". Idling the
        // looper commits it, so its view exists.
        CollectionRepository.getInstance().showCollections(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog_bookmark_create").requireView();
        ((EditText) dialog.findViewById(R.id.new_edt)).setText("Road trip");
        dialog.findViewById(R.id.done_btn).performClick();
        // The typed text becomes the new collection's name.
        assertNotNull(CollectionRepository.getInstance().findCollectionByName("Road trip"));
    }
}
