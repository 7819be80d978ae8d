/*
 * Opens UserDetailActivity under Robolectric against a local API server, with the user given as
 * JSON in the intent. The tests cover the shown name and a follow reaching the server, a restore
 * with the collections tab made, the blocked-user sheet closing the page, and a bare intent
 * finishing at once.
 */
package com.bratelio.sticker.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.AppContext;
import app.sticker.api.ApiTestSetup;
import server.LocalApiServerRule;
import sticker.helper.UserFollowHelper;
import start.Launch;

/** View a user and follow: the profile page shows the user it is opened with, its follow reaches the server, and it closes without one. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext());
        ApiTestSetup.INSTANCE.install();
    }

    /**
     * Builds the launch intent each test uses: info holds the user u_leo named Leo Studio as a
     * JSON string, beside the valid and portal extras.
     */
    private static Intent leoIntent() {
        return new Intent(ApplicationProvider.getApplicationContext(), UserDetailActivity.class)
                .putExtra("info", "{\"id\":\"u_leo\",\"name\":\"Leo Studio\"}")
                .putExtra("valid", true)
                .putExtra("portal", "test");
    }

    @Test
    public void showsTheUserFromTheExtrasAndFollowsThem() {
        Intent intent = leoIntent();
        // Not made visible: the page's compose tabs would run their endless loading animation.
        ActivityController<UserDetailActivity> controller = Robolectric.buildActivity(UserDetailActivity.class, intent).create().start().resume();
        ShadowLooper.idleMainLooper();
        TextView name = controller.get().findViewById(R.id.user_name);
        assertEquals("Leo Studio", name.getText().toString());

        controller.get().findViewById(R.id.follow_text).performClick();
        // Polls instead of asserting once, so the test passes whenever the server comes to report
        // two followers for u_leo after the click.
        Launch.waitUntil(() -> api.followers("u_leo") == 2);
    }

    @Test
    public void theCollectionsTabComesBackWhenThePageIsRestored() {
        Intent intent = leoIntent();
        ActivityController<UserDetailActivity> controller = Robolectric.buildActivity(UserDetailActivity.class, intent).create().start().resume();
        ShadowLooper.idleMainLooper();
        // Not made visible (see above), so the pager is never laid out: make the collections tab as its layout would.
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // The page is made between startUpdate and finishUpdate, the order PagerAdapter's contract
        // sets. Index 2 is the collections tab, so it becomes part of the state saved below.
        pager.getAdapter().startUpdate(pager);
        pager.getAdapter().instantiateItem(pager, 2);
        pager.getAdapter().finishUpdate(pager);
        Bundle state = new Bundle();
        // The state is saved after pause and stop, as the system does, so it holds the tab made
        // above.
        controller.pause().stop().saveInstanceState(state).destroy();

        // A new instance is created from the same intent and the saved state. The test passes if
        // restoring the tab does not throw and the name is shown again.
        UserDetailActivity restored = Robolectric.buildActivity(UserDetailActivity.class, intent).create(state).start().resume().get();
        ShadowLooper.idleMainLooper();
        TextView name = restored.findViewById(R.id.user_name);
        assertEquals("Leo Studio", name.getText().toString());
    }

    @Test
    public void tappingTheBlockedUserSheetClosesItAndThePage() {
        // Marks u_leo as reported before the page opens, so the page shows a fragment tagged
        // blocked, as the lookup below expects.
        UserFollowHelper.addReportedUser("u_leo");
        Intent intent = leoIntent();
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).create().start().resume().get();
        ShadowLooper.idleMainLooper();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("blocked");
        sheet.requireView().performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("blocked"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutUser() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UserDetailActivity.class);
        // Only onCreate is run: with no extras the activity already finishes there.
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
