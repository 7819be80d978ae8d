/*
 * Covers the Created list of the Mine tab's Packs page end to end. One test makes a pack from
 * three kept stickers through the make-pack sheet and the naming sheet. Another checks the
 * new-pack sheet's callbacks. The last opens a created pack from the list. Setup registers the
 * sticker content provider under the test authority and writes the empty-sticker files PackHelper
 * lists. Helpers find fragments anywhere in the fragment tree and reach the Created list through
 * the home's tabs. They also drive the Compose sheet through its semantics actions, setting text
 * and clicking by shown text.
 */
package app.talraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.main.StyleActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.update.ui.GarroBexFragment;
import com.bratelio.sticker.pojo.StickerPack;
import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Collections;

import app.createpack.CreatePackSheetDialogFragment;
import app.sticker.wa.LocalGarroBexFragment;

import server.LocalApiServerRule;
import start.ComposeNodesKt;
import start.Launch;
import sticker.StickerTestConfig;
import sticker.helper.LocalStickerHelper;
import sticker.helper.PackHelper;

/** Mine ▸ Packs ▸ Created (TalraRoCreateFragment in the home's Mine tab): the packs the user made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinePacksCreatedTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    /**
     * The application context, read when the test instance is built and used by setup and the
     * first test.
     */
    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        StickerTestConfig.install(app);
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        // Each file PackHelper lists as an empty sticker becomes a blank 512x512 PNG before any
        // pack is made.
        for (String name : PackHelper.EMPTY_STICKER_FILES) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Depth-first search: a fragment is tested before its children, and its children before its
     * later siblings. The first match in that order is returned, or null if none.
     */
    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The Created list, reached as the user does: the home's Mine tab, its Packs page. */
    private static Fragment created(StyleActivity home) {
        home.selectTab(R.id.mine_content);
        // Waits until MinePacksFragment exists somewhere in the tree before the tab's view is
        // read.
        Launch.waitUntil(() -> find(home.getSupportFragmentManager(), MinePacksFragment.class) != null);
        // The Mine tab's fragment sits in the mine_content container; its tab at index 1 is Packs.
        Fragment mine = home.getSupportFragmentManager().findFragmentById(R.id.mine_content);
        ((TabLayout) mine.requireView().findViewById(R.id.tab_layout)).getTabAt(1).select();   // Packs
        // Waits for TalraRoCreateFragment to appear after Packs is selected, then returns it.
        Launch.waitUntil(() -> find(home.getSupportFragmentManager(), TalraRoCreateFragment.class) != null);
        return find(home.getSupportFragmentManager(), TalraRoCreateFragment.class);
    }

    /** Types "My Mix" into the new-pack sheet's name field; answers the sheet's compose root. */
    private static RootForTest namePackMyMix(FragmentManager fm) {
        // Reads the Compose root of the sheet's view. It sets "My Mix" on every node with a
        // set-text action, not only the first.
        RootForTest panel = ComposeNodesKt.root(find(fm, CreatePackSheetDialogFragment.class).requireView());
        for (SemanticsNode n : SemanticsOwnerKt.getAllSemanticsNodes(panel.getSemanticsOwner(), true, true)) {
            if (n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
                // Java must pass all three AnnotatedString arguments, so the span lists are given
                // empty.
                n.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString("My Mix", Collections.emptyList(), Collections.emptyList()));
            }
        }
        return panel;
    }

    /** Clicks the node of the Compose screen that shows the text. */
    private static void click(RootForTest screen, String text) {
        for (SemanticsNode n : SemanticsOwnerKt.getAllSemanticsNodes(screen.getSemanticsOwner(), true, true)) {
            // Matches on the node's own texts; every node showing the text and having a click
            // action is clicked.
            if (ComposeNodesKt.texts(Collections.singletonList(n)).contains(text) && n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                n.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            }
        }
        // waitUntil with a condition that already holds serves here and below as a settle step
        // after an action.
        Launch.waitUntil(() -> true);
    }

    @Test
    public void threeKeptStickersBecomeANamedPack() throws Exception {
        // Three kept stickers, saved as WebP and registered through LocalStickerHelper before the
        // home starts.
        for (String name : new String[]{"k1.webp", "k2.webp", "k3.webp"}) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
            }
            LocalStickerHelper.addLocalStickerKey(name);
        }
        StyleActivity home = (StyleActivity) Launch.follow(Launch.launcher(), StyleActivity.class);
        // With no created pack yet, the list's empty-state create button is clicked.
        created(home).requireView().findViewById(R.id.empty_create_button).performClick();
        // Starts the activity for the intent the home has just sent, the pack maker.
        FragmentActivity maker = (FragmentActivity) Launch.start(Launch.nextStarted(home));
        // the make-pack sheet: the add cell, then the kept stickers
        RecyclerView kept = find(maker.getSupportFragmentManager(), LocalGarroBexFragment.class).requireView().findViewById(R.id.stickers);
        // Positions 1 to 3 are the kept stickers; position 0 is the add cell and is not clicked.
        for (int position = 1; position <= 3; position++) {
            // A final copy of the loop index for the lambdas below.
            int at = position;
            // Scrolls first, since only a bound row has a view holder to click.
            kept.scrollToPosition(at);
            Launch.waitUntil(() -> kept.findViewHolderForAdapterPosition(at) != null);
            kept.findViewHolderForAdapterPosition(at).itemView.performClick();
            Launch.waitUntil(() -> true);
        }
        // the sheet's list fills the screen below its bar, the Done button shows
        assertTrue(kept.getHeight() + " px", kept.getHeight() > kept.getRootView().getHeight() / 2);
        // The Done button must have a nonzero size; the message shows its width and height.
        View done = find(maker.getSupportFragmentManager(), GarroBexFragment.class).requireView().findViewById(R.id.done);
        assertTrue(done.getWidth() + "x" + done.getHeight(), done.getWidth() > 0 && done.getHeight() > 0);
        done.performClick();
        Launch.waitUntil(() -> find(maker.getSupportFragmentManager(), CreatePackSheetDialogFragment.class) != null);
        // Names the pack "My Mix" on the new-pack sheet, once the sheet is found.
        RootForTest panel = namePackMyMix(maker.getSupportFragmentManager());
        Launch.waitUntil(() -> true);
        click(panel, maker.getString(R.string.style_creator_allow_search));   // a private pack: no sign-in asked
        click(panel, maker.getString(R.string.add_to_whatsapp));
        // The maker finishing marks the end of the save; only then are packs loaded.
        Launch.waitUntil(() -> maker.isFinishing());
        // The first loaded pack is taken as the one just made.
        StickerPack pack = PackHelper.loadPacks(false, true).get(0);
        assertEquals("My Mix", pack.getName());
        assertEquals(3, pack.getStickers().size());
    }

    @Test
    public void addingOnTheNewPackSheetIsNotReportedAsBack() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One-element arrays let the lambdas count calls, since Java lambdas capture only
        // effectively final locals.
        int[] added = {0}, backs = {0};
        // Shows the sheet with the tag "test" and false, plus an add callback and a back callback.
        // Each returns Unit, as the callbacks' Kotlin function types require.
        CreatePackSheetDialogFragment.Launcher.show(host.getSupportFragmentManager(), "test", false,
                (isLabel, name) -> { added[0]++; return kotlin.Unit.INSTANCE; },
                () -> { backs[0]++; return kotlin.Unit.INSTANCE; });
        Launch.waitUntil(() -> find(host.getSupportFragmentManager(), CreatePackSheetDialogFragment.class) != null);
        RootForTest panel = namePackMyMix(host.getSupportFragmentManager());
        Launch.waitUntil(() -> true);
        click(panel, host.getString(R.string.style_creator_allow_search));
        click(panel, host.getString(R.string.add_to_whatsapp));
        // Waits both for the add callback and for the sheet to leave the fragment manager, so its
        // dismiss has run before backs is checked.
        Launch.waitUntil(() -> added[0] == 1 && find(host.getSupportFragmentManager(), CreatePackSheetDialogFragment.class) == null);
        // the add is the sheet's answer; the dismiss that follows is not a back
        assertEquals(0, backs[0]);
    }

    @Test
    public void tappingAPackNameOpensThePack() {
        // A local pack made straight through PackHelper, without the UI.
        PackHelper.createLocalPack("My Trip", "me", false);
        StyleActivity home = (StyleActivity) Launch.follow(Launch.launcher(), StyleActivity.class);
        RecyclerView list = created(home).requireView().findViewById(R.id.rv);
        // findViewById returns the first pack name row; the wait ends when it shows "My Trip".
        Launch.waitUntil(() -> list.findViewById(R.id.packname) != null
                && "My Trip".contentEquals(((TextView) list.findViewById(R.id.packname)).getText()));
        // the finger moves the list up first: the profile header scrolls away and the name comes into view
        ((AppBarLayout) home.findViewById(R.id.mine_content).findViewById(R.id.app_bar_layout)).setExpanded(false, false);
        View name = list.findViewById(R.id.packname);
        // Waits until the name's bottom edge, in window coordinates, lies within the root view's
        // height, so the tap lands on a visible view.
        Launch.waitUntil(() -> {
            int[] at = new int[2];
            name.getLocationInWindow(at);
            return at[1] + name.getHeight() <= name.getRootView().getHeight();
        });
        Launch.tap(name);
        Intent open = Launch.nextStarted(home);
        assertNotNull("the tap opened nothing", open);
        // Compares only the simple class name; the regex strips everything up to the last dot.
        assertEquals("StylePackDetailsActivity", open.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}
