// Stand-in for androidx.media2:media2-common's SessionPlayer (media2 is not served by the
// registries this build reads): the player base the status detail screen names, with the repeat
// mode constant, the result a prepare future carries and the callback base.
package androidx.media2.common;

import androidx.annotation.NonNull;

public abstract class SessionPlayer {
    public static final int REPEAT_MODE_ALL = 2;
    public static final long UNKNOWN_TIME = Long.MIN_VALUE;

    public static class PlayerResult {
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_ERROR_UNKNOWN = -1;
        public static final int RESULT_ERROR_INVALID_STATE = -2;

        private final int resultCode;

        public PlayerResult(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getResultCode() {
            return resultCode;
        }
    }

    public abstract static class PlayerCallback {
        public void onPlaybackCompleted(@NonNull SessionPlayer player) {
        }
    }
}
