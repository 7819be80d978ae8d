package messaging;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.image.ImageLoadCallback;
import app.util.ImageLoader;

/**
 * Messaging service whose notification pushes (those with FCM notification keys) are built here
 * and handed to {@link #onShowNotification} to post, so a subclass can restyle them; data pushes
 * go to onMessageReceived.
 */
public class BaseMessagingService extends FirebaseMessagingService {

    @Override
    public void handleIntent(@NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        if (!ACTION_NEW_TOKEN.equals(intent.getAction()) && NotificationParams.isNotification(extras)) {
            showNotification(new NotificationParams(extras));
        } else {
            super.handleIntent(intent);
        }
    }

    private void showNotification(NotificationParams params) {
        NotificationBuilder.DisplayInfo info = NotificationBuilder.createNotificationInfo(this, params);
        String image = params.getString("image");
        if (TextUtils.isEmpty(image)) {
            onShowNotification(params, info, null);
            return;
        }
        ImageLoader.fetchBitmap(image, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                info.builder.setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                onShowNotification(params, info, bitmap);
            }

            @Override
            public void onLoadFailed() {
                onShowNotification(params, info, null);
            }
        });
    }

    /** Posts the built notification; the bitmap is the push's picture, or null. */
    public void onShowNotification(NotificationParams params, NotificationBuilder.DisplayInfo info, Bitmap bitmap) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(info.tag, info.id, info.builder.build());
    }
}
