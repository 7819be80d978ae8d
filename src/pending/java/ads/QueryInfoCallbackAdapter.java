/*
 * Adapts the Mobile Ads query-info callbacks to an AdInfoCallback. On success it passes the ad
 * unit id along with the query string and the QueryInfo; on failure it passes the error text.
 */
package ads;

import signals.AdInfoCallback;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

/**
 * These callbacks provide a signal string.
 */
public class QueryInfoCallbackAdapter extends QueryInfoGenerationCallback {
    private AdInfoCallback callback;
    private String adUnitId;

    public QueryInfoCallbackAdapter(String adUnitId, AdInfoCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        callback.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }

    @Override
    public void onFailure(String error) {
        callback.onFailure(error);
    }

}
