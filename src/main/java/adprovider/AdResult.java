/*
 * Return value of AdProvider.createAd, carrying an AdWrapper and an AdLoadException. Both are set
 * only through the constructor and may be null, as passed.
 */
package adprovider;

import ads2.AdWrapper;
import app.ads.callback.AdLoadException;

public class AdResult {
    private AdWrapper adWrapper;
    private AdLoadException adLoadException;

    public AdResult(AdWrapper adWrapper, AdLoadException adLoadException) {
        this.adWrapper = adWrapper;
        this.adLoadException = adLoadException;
    }

    public AdLoadException getAdLoadException() {
        return adLoadException;
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    /**
     * Printed field names keep an m prefix that the getters do not use.
     */
    @Override
    public String toString() {
        return "AdResult{" +
                " mAdWrapper=" + adWrapper +
                ", mAdLoadException=" + adLoadException +
                '}';
    }
}
