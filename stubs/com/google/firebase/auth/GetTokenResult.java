// Stand-in for Firebase Auth: an ID token of the signed-in user.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    /** Same as getToken (the name the project calls). */
    @Nullable
    public String c() {
        return token;
    }
}
