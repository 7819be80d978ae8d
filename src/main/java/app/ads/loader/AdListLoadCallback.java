/*
 * A generic callback that reports either a loaded list, with cache and cancel flags, or a failure
 * message.
 */
package app.ads.loader;

import java.util.List;

public interface AdListLoadCallback<T> {
    void onLoaded(boolean isFromCache, boolean isCancelled, List<T> adList);
    void onFailed(String msg);
}
