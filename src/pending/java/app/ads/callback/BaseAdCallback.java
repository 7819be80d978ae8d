package app.ads.callback;

/**
 * Base callback for ads
 * */
public interface BaseAdCallback extends AdCallback {
}
