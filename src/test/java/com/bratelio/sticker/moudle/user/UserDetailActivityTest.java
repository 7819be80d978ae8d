package com.bratelio.sticker.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.style.sticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.AppContext;

/** View a user (job 51): the profile page shows the user it is opened with, and closes without one. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @Before
    public void setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void showsTheUserFromTheExtras() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UserDetailActivity.class)
                .putExtra("info", "{\"id\":\"u1\",\"name\":\"Ann\"}")
                .putExtra("valid", true)
                .putExtra("portal", "test");
        // Not made visible: the page's compose tabs would run their endless loading animation.
        ActivityController<UserDetailActivity> controller = Robolectric.buildActivity(UserDetailActivity.class, intent).create().start().resume();
        ShadowLooper.idleMainLooper();
        TextView name = controller.get().findViewById(R.id.user_name);
        assertEquals("Ann", name.getText().toString());
    }

    @Test
    public void closesWithoutUser() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UserDetailActivity.class);
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
