// Stand-in for Google Sign-In: the signed-in Google account (id, name, email, ID token).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Unlike the SDK's account, a Parcelable built from the sign-in result, this one travels as plain
 * string extras of the Intent and has no members such as getPhotoUrl or getGrantedScopes.
 */
public class GoogleSignInAccount {
    static final String EXTRA_ID = "local.google.account.id";
    static final String EXTRA_NAME = "local.google.account.name";
    static final String EXTRA_EMAIL = "local.google.account.email";
    static final String EXTRA_ID_TOKEN = "local.google.account.idToken";

    private final String id;
    private final String displayName;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String email, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
    }

    /** The account an Intent carries, or null when it carries none (sign-in cancelled). */
    @Nullable
    static GoogleSignInAccount from(@Nullable Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN));
    }

    void putInto(Intent intent) {
        intent.putExtra(EXTRA_ID, id).putExtra(EXTRA_NAME, displayName)
                .putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_ID_TOKEN, idToken);
    }

    public String getId() {
        return id;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }
}
