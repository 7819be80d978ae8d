/*
 * Turns a push's notification params into a ready builder, plus the tag and id to post it under,
 * for BaseMessagingService to show. It creates the named channel on API 26 and later when it does
 * not exist yet. A missing title falls back to the app name, and a tap opens the launcher activity
 * with the push's string extras copied in. The id is always 0, so notifications differ by tag
 * alone. A push without a tag gets one built from the uptime clock.
 */
package messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.style.sticker.R;

/**
 * Builds the notification of a push as FCM shows it: title and body from the params, on the
 * channel the push names (else "default"), opening the app's launcher with the push data as
 * extras.
 */
public final class NotificationBuilder {

    /**
     * Used when the push names no channel. Like any other channel, it is created on first use.
     */
    public static final String DEFAULT_CHANNEL = "default";

    /** A built notification and the tag and id it is posted under. */
    public static class DisplayInfo {
        public final NotificationCompat.Builder builder;
        public final String tag;
        public final int id;

        public DisplayInfo(NotificationCompat.Builder builder, String tag, int id) {
            this.builder = builder;
            this.tag = tag;
            this.id = id;
        }
    }

    private NotificationBuilder() {
    }

    public static DisplayInfo createNotificationInfo(Context context, NotificationParams params) {
        String channelId = params.getString("android_channel_id");
        if (TextUtils.isEmpty(channelId)) {
            channelId = DEFAULT_CHANNEL;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel that already exists is left as it is. New channels are named "firebase" and
        // get high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "firebase", NotificationManager.IMPORTANCE_HIGH));
        }
        String title = params.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        // The fallback intent has no component, only the package and ACTION_MAIN, so the system
        // resolves which activity to start.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        Bundle data = params.getBundle();
        for (String key : data.keySet()) {
            Object value = data.get(key);
            // Only string values are copied, and keys starting with "gcm." or "google." are
            // skipped, so the opened activity gets the push's data keys and not FCM's own fields.
            if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                intent.putExtra(key, (String) value);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String tag = params.getString("tag");
        if (TextUtils.isEmpty(tag)) {
            // Two untagged pushes get different tags unless they arrive in the same millisecond.
            // In that case they share the tag and id 0, and the second replaces the first.
            tag = "FCM-Notification:" + SystemClock.uptimeMillis();
        }
        // The request code comes from the tag, so each tag keeps its own pending intent.
        // FLAG_UPDATE_CURRENT makes a repeated tag replace the extras of the earlier one.
        // Different tags with equal hash codes share one pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, tag.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(params.getString("body"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        return new DisplayInfo(builder, tag, 0);
    }
}
