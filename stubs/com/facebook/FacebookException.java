// Stand-in for the Facebook SDK: a failed login (see login.LoginManager).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
