package app.ads.callback;

import app.ads.core.AdCallback;

/**
 * Base callback for ads
 * */
public interface BaseAdCallback extends AdCallback {
}
