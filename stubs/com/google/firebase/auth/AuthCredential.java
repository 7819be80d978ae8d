// Stand-in for Firebase Auth: a sign-in credential of a provider (google.com, facebook.com).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class AuthCredential {
    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    @NonNull
    public String getProvider() {
        return provider;
    }

    String getToken() {
        return token;
    }
}
