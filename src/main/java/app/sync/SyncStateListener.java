package app.sync;

/**
 * Told how a user sync or sign-in ended, with a result tag such as "UPDATE_USER_INFO". Callers
 * use three names for the one call: onSyncStateChanged goes to onSyncResult, which goes to
 * onResult; an implementation overrides the one it handles.
 */
public interface SyncStateListener {

    default void onSyncStateChanged(String resultTag) {
        onSyncResult(resultTag);
    }

    default void onSyncResult(String resultTag) {
        onResult(resultTag);
    }

    default void onResult(String resultTag) {
    }
}
