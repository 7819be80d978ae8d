package ads.callback;

import java.util.List;

/**
 * Base ListCallback: onRefresh does nothing, onLoad and onFail throw.
 */
public class ListCallbackAdapter<T> implements ListCallback<T> {
    @Override
    public void onLoad(boolean forceRefresh, boolean hasMore, List<T> allData) {
        // throw null raises a NullPointerException, so any listener that receives loads or
        // failures must override this.
        throw null;
    }

    @Override
    public void onFail(List<T> page, String reason) {
        throw null;
    }

    @Override
    public void onRefresh(List<T> page) {

    }
}
