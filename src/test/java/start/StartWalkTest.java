package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.LocalApiServerRule;

/**
 * The way in from the start on a phone of 360 x 740 dp: every control touched on the way is shown, has a size,
 * lies on the screen and takes a real touch at its centre (what it opens is checked).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartWalkTest {
    @Rule
    public final LocalApiServerRule api = new LocalApiServerRule();

    @Test
    public void controlsOnTheWayInAreOnTheScreenAndTakeTheirTouch() {
        Activity home = Launch.follow(Launch.launcher(), StyleActivity.class);
        assertTrue(home instanceof StyleActivity);
        ViewGroup tabs = home.findViewById(R.id.main_pager_indicator);

        touch(home, tabs.getChildAt(1));
        View search = home.findViewById(R.id.search_content);
        assertTrue("the Search tab shows its page", search.isShown());
        onScreen(home, search.findViewById(R.id.search_input));
        onScreen(home, search.findViewById(R.id.cancel));

        touch(home, tabs.getChildAt(3));
        assertTrue("the GIFs tab shows its page", home.findViewById(R.id.group_content).isShown());

        touch(home, tabs.getChildAt(4));
        View mine = home.findViewById(R.id.mine_content);
        assertTrue("the Me tab shows its page", mine.isShown());
        onScreen(home, mine.findViewById(R.id.login_btn));
        touch(home, mine.findViewById(R.id.settings));
        assertStarted(home, SettingsActivity.class);

        touch(home, tabs.getChildAt(0));
        assertTrue("the home tab shows its page", home.findViewById(R.id.style_content).isShown());
        onScreen(home, home.findViewById(R.id.search_bar));
        onScreen(home, home.findViewById(R.id.header_earth));
        touch(home, home.findViewById(R.id.header_menu));
        assertStarted(home, SettingsActivity.class);

        ViewGroup packs = home.findViewById(R.id.sticker_pack_list);
        touch(home, packs.getChildAt(1));
        Activity pack = assertStarted(home, StylePackDetailsActivity.class);
        // the pack loads in the background; its header (with the add button) is laid out when it arrives
        Launch.waitUntil(() -> pack.findViewById(R.id.add_btn) != null && pack.findViewById(R.id.add_btn).getHeight() > 0);
        onScreen(pack, pack.findViewById(R.id.add_btn));
    }

    private static Activity assertStarted(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a touch starts " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Launch.start(next);
    }

    /** The view is shown, has a size and lies wholly inside the window. */
    private static void onScreen(Activity activity, View view) {
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " has a size (" + view.getWidth() + "x" + view.getHeight() + ")", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        View window = activity.getWindow().getDecorView();
        assertTrue(name + " " + bounds.toShortString() + " lies on the screen",
                new Rect(0, 0, window.getWidth(), window.getHeight()).contains(bounds));
    }

    /** A real touch at the view's centre, dispatched to the window as the screen does, once the view is on screen. */
    private static void touch(Activity activity, View view) {
        onScreen(activity, view);
        Launch.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
