/*
 * Adds the online pack list to a bare activity and waits for packs from the server. It picks the
 * first one that is not the bundled preset and calls the fragment's private item listener with
 * operation 2 twice. The local API server keeps a log of operations, from which the test counts
 * likes per pack. The local like record is the like_pack_ids string array in Preferences. The
 * first call must send one like, add the id and raise the pack's count by one. The second must
 * send nothing further and undo both local changes.
 */
package app.sticker.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.packadapter.PackBaseAdapter;
import app.sticker.api.ApiTestSetup;
import app.sticker.api.OnlinePackApi;
import app.ui.item.OnlineStickerPackItem;
import app.util.ImageLoader;
import prefs.Preferences;
import server.LocalApiServerRule;
import start.Launch;

/** Like: the online pack list's like action sends the like to the server once and toggles the local like record. */
@RunWith(RobolectricTestRunner.class)
public class PackListFragmentTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        ApiTestSetup.INSTANCE.install();
        ImageLoader.initFresco(ApplicationProvider.getApplicationContext(), null);
    }

    /**
     * Counts logged operations whose type is "like" and whose resourceId is the given pack id.
     */
    private long likesSent(String id) {
        return api.server().operations().stream().filter((JsonObject o) -> "like".equals(o.get("type").getAsString())
                && id.equals(o.get("resourceId").getAsString())).count();
    }

    private static boolean liked(String id) {
        // Reads the like record straight from Preferences rather than through the fragment, so it
        // reflects what was stored.
        return Arrays.asList(Preferences.getInstance().getStringArray("like_pack_ids")).contains(id);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likeGoesToTheServerOnceAndTogglesTheLocalRecord() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackListFragment fragment = new PackListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Blocks until the adapter holds at least one online pack item, so the server's answer has
        // arrived.
        Launch.waitUntil(() -> fragment.packAdapter.getItems().stream().anyMatch(i -> i instanceof OnlineStickerPackItem));
        // the bundled preset pack leads the list; the like goes to the first server pack
        String preset = OnlinePackApi.loadPresetPack().getIdentifier();
        OnlineStickerPackItem item = null;
        for (Object i : fragment.packAdapter.getItems()) {
            // The item == null check keeps the first match; the preset is skipped by its
            // identifier.
            if (item == null && i instanceof OnlineStickerPackItem && !preset.equals(((OnlineStickerPackItem) i).getValue().getIdentifier())) item = (OnlineStickerPackItem) i;
        }
        String id = item.getValue().getIdentifier();
        // The like count before any tap, the base for both the +1 check and the return to it.
        long count = item.getValue().getlCount();
        // the list's item listener (no row view sends it; operation 2 is like)
        Field f = PackListFragment.class.getDeclaredField("packItemListener");
        f.setAccessible(true);
        PackBaseAdapter.ItemActionListener<OnlineStickerPackItem> listener = (PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>) f.get(fragment);

        listener.onItemOperate(2, item);
        // Polls the server log until exactly one like for this pack has been recorded.
        Launch.waitUntil(() -> likesSent(id) == 1);
        assertTrue(liked(id));
        assertEquals(count + 1, item.getValue().getlCount());

        // a second tap takes the like back locally and sends nothing
        listener.onItemOperate(2, item);
        // With no request expected there is nothing to wait on. The fixed pause gives any request
        // time to reach the server before the count is checked.
        Thread.sleep(300);
        assertEquals(1, likesSent(id));
        assertFalse(liked(id));
        assertEquals(count, item.getValue().getlCount());
    }
}
