// Stand-in for Firebase Auth: makes Facebook credentials.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public final class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@NonNull String accessToken) {
        // Builds a plain AuthCredential, unlike Firebase, which returns a FacebookAuthCredential.
        return new AuthCredential(PROVIDER_ID, accessToken);
    }
}
