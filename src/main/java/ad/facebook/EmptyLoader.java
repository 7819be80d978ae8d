/*
 * Provider that never loads anything: every createAd call on its lazily created singleton returns
 * an AdResult with no wrapper and an AdLoadException of code 1, "empty loader".
 */
package ad.facebook;

import android.content.Context;

import adprovider.AdProvider;
import adprovider.AdResult;

import ads2.AdInfo;

import app.ads.callback.AdLoadException;

public class EmptyLoader extends AdProvider {


    private volatile static EmptyLoader instance = null;

    public static EmptyLoader getInstance() {
        if (null != instance)
            return instance;
        synchronized (EmptyLoader.class) {
            if (null != instance)
                return instance;
            instance = new EmptyLoader();
        }
        return instance;
    }

    private EmptyLoader() {
    }

    @Override
    public AdResult createAd(Context context, AdInfo adInfo) {
        // Both arguments are ignored, so a null context or AdInfo gives the same failure.
        return new AdResult(null, new AdLoadException(1, "empty loader", new Throwable("AD.Loader.EmptyLoader")));
    }
}
