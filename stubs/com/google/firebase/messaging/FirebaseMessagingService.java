// Stand-in for Firebase Cloud Messaging's service base: an intent that delivers a push
// (com.google.android.c2dm.intent.RECEIVE) or a new registration token
// (com.google.firebase.messaging.NEW_TOKEN) is handed to the callbacks as FCM does. Nothing
// connects to Google; the intents come from FirebaseInstanceIdReceiver or a test.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Delivers one intent: a new token, a deleted-messages notice, or a message. */
    public void handleIntent(@NonNull Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
            return;
        }
        String type = intent.getStringExtra("message_type");
        if ("deleted_messages".equals(type)) {
            onDeletedMessages();
        } else if (type == null || "gcm".equals(type)) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(@NonNull String token) {
    }
}
