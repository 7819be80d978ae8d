package app.fenmenix;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calrolin.common.utils.RandomUtils;
import com.style.sticker.R;

import app.AppContext;
import app.image.ImageLoadCallback;
import app.util.ImageLoader;

/**
 * Posts the app's push notifications (server data pushes and the daily default local push) and
 * tells whether the user allows notifications.
 */
public final class NotificationPermission {

    private NotificationPermission() {
    }

    public static boolean isGranted(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Builds and posts one notification on channel {@code channelId} (created with the name
     * {@code channelName} if missing) whose tap starts {@code intent}. The image, when given, is
     * loaded first and shown as the large picture; without it (or when it fails) the plain
     * notification is posted.
     */
    public static void showNotification(Context context, int style, String title, String body, String icon,
                                        String image, String channelId, int id, Intent intent, String channelName) {
        Context app = context.getApplicationContext();
        if (TextUtils.isEmpty(image)) {
            post(app, title, body, null, channelId, id, intent, channelName);
            return;
        }
        ImageLoader.fetchBitmap(image, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                post(app, title, body, bitmap, channelId, id, intent, channelName);
            }

            @Override
            public void onLoadFailed() {
                post(app, title, body, null, channelId, id, intent, channelName);
            }
        });
    }

    /**
     * The daily default push: a notification opening the app's launcher with the deep link as its
     * data, marked as coming from the default push.
     */
    public static void sendPush(int style, String title, String body, String imageUrl, String deeplink) {
        Context context = AppContext.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        if (!TextUtils.isEmpty(deeplink)) {
            intent.setData(Uri.parse(deeplink));
        }
        intent.putExtra("key_from_default_push", true);
        showNotification(context, style, title, body, null, imageUrl, "default", RandomUtils.randomInt(0, 1000), intent, "firebase");
    }

    private static void post(Context context, String title, String body, Bitmap bitmap, String channelId, int id,
                             Intent intent, String channelName) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName,
                    android.app.NotificationManager.IMPORTANCE_HIGH));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        }
        manager.notify(id, builder.build());
    }
}
