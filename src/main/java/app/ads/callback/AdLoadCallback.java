package app.ads.callback;

import ads2.AdInfo;

/**
 * Callback to know the results of load ad operations.
 * */
public interface AdLoadCallback extends BaseAdCallback {

    /**
     * isLoaded tells whether loading succeeded. exception describes a failed load.
     */
    void onLoadResult(AdInfo info,
                      boolean isLoaded,
                      AdLoadException exception
    );

}
