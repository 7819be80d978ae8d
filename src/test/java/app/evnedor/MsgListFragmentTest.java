/*
 * Hosts MsgListFragment in a plain FragmentActivity for a chosen signed-in user. It checks the
 * rows loaded from the local API server: their order, the empty tip, pull-to-refresh after api.put
 * adds a record, and the detail activity a tapped row starts. The host helper runs first in each
 * test, because it sets the user before the activity and fragment are created and stores the
 * activity in the field the tests read later. titles and rowTexts read adapter items and bound row
 * views, and Launch.waitUntil polls them.
 */
package app.evnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.msgs.MsgDetailActivity;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sticker.api.ApiTestSetup;
import app.ui.item.MessageItem;
import app.util.ImageLoader;
import server.LocalApiServerRule;
import start.Launch;

/** The message list as MainActivity hosts it (its message tab), and the detail a tapped message opens. */
@RunWith(RobolectricTestRunner.class)
public class MsgListFragmentTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // API setup and Fresco initialisation run before any fragment is created, so rows can bind
        // images.
        ApiTestSetup.INSTANCE.install();
        ImageLoader.initFresco(ApplicationProvider.getApplicationContext(), null);
    }

    /**
     * Returns the fragment's root view; the activity field is replaced on each call.
     */
    private View host(String userId) {
        User user = new User();
        user.setId(userId);
        // The user is set before the fragment exists, so its first load asks for this id's
        // messages.
        UserCenter.getInstance().setUser(true, user);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgListFragment fragment = new MsgListFragment();
        fragment.setTitle(activity.getString(R.string.main_msg));
        // commitNow attaches the fragment synchronously, so requireView below already has a view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    private static JsonObject record(String json) {
        // Gson's parser accepts the lenient records used below: unquoted keys and single-quoted
        // strings.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static List<String> titles(FeedAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Every adapter item is cast to MessageItem; any other item type would throw
        // ClassCastException.
        for (Object item : adapter.getItems()) titles.add(((MessageItem) item).getValue().getTitle());
        return titles;
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Rows without this view id, or with empty text, are skipped, so only filled name
            // fields are collected.
            if (text != null && text.length() > 0) texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void listsTheUsersMessagesNewestFirstAndPullReloads() {
        RecyclerView list = host("u_mia").findViewById(R.id.msg_list);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // Waits for the four messages of u_mia before comparing their order.
        Launch.waitUntil(() -> adapter.getItems().size() == 4);
        assertEquals(Arrays.asList("Welcome", "First download", "Your sticker is downloaded", "Your pack is liked"), titles(adapter));
        // With messages present, the empty tip is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_tip).getVisibility());

        // Adds a fifth message for u_mia on the server; the list shows it only after a reload.
        api.put("messages", record("{id:msg9,to:u_mia,type:101,title:'Your sticker is liked',targetId:s05,users:[u_ana]}"));
        Launch.pull(activity.findViewById(R.id.swipeContainer));
        // The pull must both add the row and put it first: five items, with "Your sticker is
        // liked" at index 0.
        Launch.waitUntil(() -> adapter.getItems().size() == 5 && "Your sticker is liked".equals(titles(adapter).get(0)));
    }

    @Test
    public void aUserWithoutMessagesSeesTheEmptyTip() {
        View root = host("u_sam");
        // u_sam has no messages, so the test waits for the tip to become VISIBLE instead of
        // waiting for rows.
        Launch.waitUntil(() -> root.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE);
        assertTrue(((FeedAdapter) ((RecyclerView) root.findViewById(R.id.msg_list)).getAdapter()).getItems().isEmpty());
    }

    @Test
    public void aTappedMessageOpensItsDetailListingItsUsers() {
        RecyclerView list = host("u_mia").findViewById(R.id.msg_list);
        // Waits for more than four rows, then taps adapter position 3.
        Launch.waitUntil(() -> list.getAdapter().getItemCount() > 4);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The tap starts MsgDetailActivity through the host activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), next.getComponent().getClassName());

        // Launch.start builds the detail activity from the captured intent.
        Activity detail = Launch.start(next);
        RecyclerView users = detail.findViewById(R.id.content_list);
        // The detail lists the users of the tapped message by display name, in this order.
        Launch.waitUntil(() -> rowTexts(users, R.id.user_name).equals(Arrays.asList("Leo Studio", "Ana Pixel")));
        assertEquals("Your pack is liked", ((TextView) detail.findViewById(R.id.msg_title)).getText().toString());

        // The record reuses id msg1 and now lists only u_sam, so after the pull the detail's users
        // become just "Sam".
        api.put("messages", record("{id:msg1,to:u_mia,type:201,title:'Your pack is liked',targetId:p1,users:[u_sam]}"));
        Launch.pull(detail.findViewById(R.id.swipeContainer));
        Launch.waitUntil(() -> rowTexts(users, R.id.user_name).equals(Arrays.asList("Sam")));
    }
}
