/*
 * Handles incoming push messages and token updates and turns them into notifications.
 * onMessageReceived drops empty or type-0 payloads, hands payloads carrying "pushType" to
 * PushNotificationHandler, and sends payloads carrying both "notification" and "intent" JSON
 * strings to parseNotification, which builds a FlashActivity intent and shows it through
 * NotificationPermission. onShowNotification is the display hook: style 4 is built by
 * showPushStyle, styles 1 to 3 get custom layouts, and any other style is posted as built. New
 * tokens are saved under "device_id".
 */
package com.bratelio.sticker.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.calrolin.common.utils.RandomUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import app.fenmenix.NotificationPermission;
import app.fenmenix.PushChecker;

import analytics2.EventTracker;

import app.notify.PushNotificationHandler;

import app.util2.Logger;

import prefs.Preferences;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import messaging.BaseMessagingService;
import messaging.NotificationBuilder;
import messaging.NotificationParams;

public class PushMessagingService extends BaseMessagingService {
    private static final String TAG = "PushMessaging";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
    }

    @Override
    public void onDeletedMessages() {
        Logger.d(TAG, "onDeletedMessages: ");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Any exception, including a malformed payload, is caught and logged below, so one bad
        // message cannot crash the service.
        try {
            Logger.d(TAG, "onMessageReceived: " + message.getData());
            Map<String, String> data = message.getData();
            // After empty payloads, a "type" of 0 is ignored; a non-numeric type throws
            // NumberFormatException, which the catch logs.
            if (data.isEmpty()) return;
            //类型0忽略
            if (data.containsKey("type") && Integer.parseInt(data.get("type")) == 0) {
                return;
            }
            // "pushType" wins: a payload with it and notification/intent goes only to
            // PushNotificationHandler, and a payload with none of these is dropped.
            if (data.containsKey("pushType")) {
                PushNotificationHandler.onPush(data);
            } else if (data.containsKey("notification") && data.containsKey("intent")) {
                parseNotification(data);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "onMessageReceived: ", e);
        }
    }

    private void parseNotification(Map<String, String> message) {
        try {
            // Both "notification" and "intent" must be JSON object strings; a malformed one
            // throws, is logged, and nothing is shown. Missing title or body fall back to the app
            // name, channel to "default", style to 0.
            JSONObject notificationData = new JSONObject(message.get("notification"));
            String title = notificationData.optString("title", getString(R.string.app_name));
            String body = notificationData.optString("body", getString(R.string.app_name));
            String icon = notificationData.optString("icon");
            String image = notificationData.optString("image");
            String channelId = notificationData.optString("channel", "default");
            int style = notificationData.optInt("style", 0);
            Intent data = new Intent(this, FlashActivity.class);
            data.setAction(Intent.ACTION_MAIN);
            data.putExtra("push", true);
            JSONObject intentData = new JSONObject(message.get("intent"));
            // Each intent key becomes a string extra; a key named "push" replaces the earlier true
            // flag with its string value.
            Iterator<String> it = intentData.keys();
            while (it.hasNext()) {
                String k = it.next();
                data.putExtra(k, intentData.getString(k));
            }
            EventTracker.logEvent("Noti_Recv");
            PushChecker.INSTANCE.markSend();
            // The id argument is a random number from RandomUtils.randomInt(0, 1000) rather than a
            // fixed one.
            NotificationPermission.showNotification(this, style, title, body, icon, image, channelId, RandomUtils.randomInt(0, 1000), data, "firebase");
        } catch (Throwable e) {
            Logger.e(TAG, "parseNotification: ", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Preferences preferences = Preferences.getInstance();
        // With no Preferences instance the token is only logged, not stored.
        if (preferences != null) {
            preferences.putString("device_id", token);
        }
        Logger.d(TAG, "onNewToken: " + token);
    }

    @Override
    public void onShowNotification(NotificationParams message, NotificationBuilder.DisplayInfo info, Bitmap bitmap) {
        Logger.d(TAG, "onShowNotification");
        // A missing style counts as 0, which takes the default path and posts the builder
        // unchanged.
        Integer style = message.getInteger("style");
        if (style == null) style = 0;
        if (style == 4) {
            // Style 4 is posted with the tag and id returned by showPushStyle, not those in info.
            NotificationBuilder.DisplayInfo holder = app.notify2.NotificationToolsKt.showPushStyle(this, message, info);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(holder.tag, holder.id, holder.builder.build());
        } else {
            int layout = layoutForStyle(style);
            if (layout != -1) {
                // A failure while building custom views is swallowed, and the notification is
                // still posted with whatever builder changes were made before it.
                try {
                    // Building once lets the existing title and text be copied into both the
                    // expanded and the small collapsed layout; the image is set only when a bitmap
                    // arrived.
                    Notification oldNotification = info.builder.build();
                    RemoteViews remoteViews = new RemoteViews(getPackageName(), layout);
                    remoteViews.setTextViewText(androidx.media.R.id.title, NotificationCompat.getContentTitle(oldNotification));
                    remoteViews.setTextViewText(com.applovin.sdk.R.id.content, NotificationCompat.getContentText(oldNotification));
                    if (bitmap != null) {
                        remoteViews.setImageViewBitmap(com.applovin.sdk.R.id.image, bitmap);
                    }
                    RemoteViews small = new RemoteViews(getPackageName(), R.layout.notification_style_small);
                    small.setTextViewText(androidx.media.R.id.title, NotificationCompat.getContentTitle(oldNotification));
                    small.setTextViewText(com.applovin.sdk.R.id.content, NotificationCompat.getContentText(oldNotification));
                    if (bitmap != null) {
                        small.setImageViewBitmap(com.applovin.sdk.R.id.image, bitmap);
                    }
                    // The decorated style keeps the system header around the custom views, and the
                    // large icon is cleared.
                    info.builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    info.builder.setLargeIcon((Bitmap) null);
                    info.builder.setCustomContentView(small);
                    info.builder.setCustomBigContentView(remoteViews);
                } catch (Exception e) {
                }
            }
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(info.tag, info.id, info.builder.build());
        }
        // Both display paths record a send after posting.
        PushChecker.INSTANCE.markSend();
    }

    /**
     * Only 1, 2 and 3 have layouts; -1 tells the caller to keep the standard notification.
     */
    private int layoutForStyle(int style) {
        switch (style) {
            case 1:
                return R.layout.notification_style_1;
            case 2:
                return R.layout.notification_style_2;
            case 3:
                return R.layout.notification_style_3;
            default:
                break;
        }
        return -1;
    }
}
