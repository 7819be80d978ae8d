/*
 * Feeds data pushes to PushMessagingService through Robolectric's service controller and inspects
 * the notifications it posts. A push with notification and intent JSON must post one notification
 * whose tap intent opens FlashActivity. Pushes of type 0, or without intent JSON, must post none.
 */
package com.bratelio.sticker.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.flash.FlashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.stream.Collectors;

import app.AppContext;

/** Server push: an FCM data push with notification + intent JSON posts a notification that opens FlashActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        AppContext.init(context);
    }

    /** Delivers a push as the FCM receiver hands it to the messaging service. */
    private void deliver(Intent push) {
        // Sets the receive action on the push and calls onStartCommand with flags 0 and start id 1
        // after onCreate.
        Robolectric.buildService(PushMessagingService.class, push.setAction("com.google.android.c2dm.intent.RECEIVE"))
                .create().startCommand(0, 1);
    }

    private List<Notification> pushes() {
        ShadowNotificationManager manager = shadowOf(context.getSystemService(NotificationManager.class));
        // Notifications on the blank channel are left out, so only notifications on other channels
        // are counted.
        return manager.getAllNotifications().stream().filter(n -> !"blank".equals(n.getChannelId())).collect(Collectors.toList());
    }

    @Test
    public void notificationOpensFlashWithIntentExtras() {
        deliver(new Intent()
                .putExtra("notification", "{\"title\":\"New pack\",\"body\":\"Look at it\",\"channel\":\"news\"}")
                .putExtra("intent", "{\"push_action\":\"pack\",\"id\":\"p42\"}"));

        assertEquals(1, pushes().size());
        Notification notification = pushes().get(0);
        assertEquals("news", notification.getChannelId());
        assertEquals("New pack", notification.extras.getString(Notification.EXTRA_TITLE));
        // The shadow gives back the intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FlashActivity.class.getName(), tap.getComponent().getClassName());
        // The intent JSON's keys arrive as string extras, next to a push flag set to true.
        assertTrue(tap.getBooleanExtra("push", false));
        assertEquals("pack", tap.getStringExtra("push_action"));
        assertEquals("p42", tap.getStringExtra("id"));
    }

    @Test
    public void typeZeroAndIncompletePushesPostNothing() {
        // Both pushes are delivered before one count, so a notification from either fails the
        // test. The first has type 0 with complete JSON; the second lacks the intent JSON.
        deliver(new Intent().putExtra("type", "0")
                .putExtra("notification", "{\"title\":\"x\"}").putExtra("intent", "{}"));
        deliver(new Intent().putExtra("notification", "{\"title\":\"x\"}"));
        assertEquals(0, pushes().size());
    }
}
