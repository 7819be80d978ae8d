// Stand-in for the Facebook SDK: the access token of a local Facebook account (see
// login.LoginManager); Firebase Auth's stand-in takes it as a Facebook credential.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The token (the SDK's getToken; the name the project calls). */
    public String q() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
