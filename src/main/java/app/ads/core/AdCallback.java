package app.ads.core;

/**
 * Common type of every ad callback the ad manager keeps per placement (load results, ready ads,
 * full-screen events); the sub-interfaces in app.ads.callback say which events a callback takes.
 */
public interface AdCallback {
}
