// Stand-in for Firebase Cloud Messaging: hands out one random registration token per process;
// no messages arrive.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Same as getInstance (the name the project calls). */
    @NonNull
    public static FirebaseMessaging l() {
        return INSTANCE;
    }

    @NonNull
    public synchronized Task<String> getToken() {
        if (token == null) {
            token = "local-fcm-" + UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }

    /** Same as getToken (the name the project calls). */
    @NonNull
    public Task<String> o() {
        return getToken();
    }
}
