/*
 * Holds one SessionState per process through a static instance, creating the state on the first
 * getSessionState call and returning that same object on every later call.
 */
package app.session;

import androidx.annotation.NonNull;

import app.state.SessionState;

public class SessionStateHolder {
    private SessionState sessionState;

    public static final SessionStateHolder INSTANCE;

    static {
        INSTANCE = new SessionStateHolder();
    }

    @NonNull
    public SessionState getSessionState() {
        if(this.sessionState == null) {
            this.sessionState = new SessionState();
        }
        return this.sessionState;
    }

    private SessionStateHolder() {
        super();
    }
}
