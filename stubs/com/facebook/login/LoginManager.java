// Stand-in for the Facebook SDK's login: no Facebook app, web page or server. A login starts an
// Activity for result whose Intent already carries a local Facebook account of this device (one id
// kept in the app's preferences); handed back as the result, it reaches the FacebookCallback
// registered through the CallbackManager as a LoginResult (a cancelled result as onCancel).
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    static final String ACTION_LOGIN = "com.facebook.LOGIN";
    static final String EXTRA_USER_ID = "local.facebook.userId";
    static final String EXTRA_TOKEN = "local.facebook.token";
    /** The SDK's request code for a login (0xface). */
    static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Callbacks) callbackManager).register(REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    /**
     * Starts a login (the SDK's logInWithReadPermissions; the name the project calls). The local
     * account has every permission asked for.
     */
    public void k(Activity activity, Collection<String> permissions) {
        SharedPreferences prefs = activity.getSharedPreferences("local_facebook_login", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("user_id", id).apply();
        }
        Intent intent = new Intent(ACTION_LOGIN).setPackage(activity.getPackageName())
                .putExtra(EXTRA_USER_ID, id).putExtra(EXTRA_TOKEN, "local-facebook-" + id);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
            callback.onError(new FacebookException("no access token in the login result"));
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID))));
        }
        return true;
    }
}
