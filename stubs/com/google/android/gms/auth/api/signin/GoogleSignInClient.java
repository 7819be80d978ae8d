// Stand-in for Google Sign-In: no account picker and no Google server. The sign-in Intent already
// carries a local account of this device (one id kept in the app's preferences); the Activity
// result handed back to the app is that Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        SharedPreferences prefs = context.getSharedPreferences("local_google_sign_in", Context.MODE_PRIVATE);
        String id = prefs.getString("account_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("account_id", id).apply();
        }
        String idToken = options.serverClientId != null ? "local-google-" + id : null;
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
        new GoogleSignInAccount(id, options.profile ? "Google user" : null,
                options.email ? id + "@local.example" : null, idToken).putInto(intent);
        return intent;
    }
}
