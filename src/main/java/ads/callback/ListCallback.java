/*
 * Callback contract for paged list loading: full-data loads, page failures and refreshes.
 */
package ads.callback;

import java.util.List;

public interface ListCallback<T> {
    void onLoad(boolean forceRefresh, boolean hasMore, List<T> allData);

    void onFail(List<T> page, String reason);

    void onRefresh(List<T> page);
}
