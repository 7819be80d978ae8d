/*
 * Receives the new float scale each time it changes.
 */
package app.crop;

public interface ScaleListener {
    void onScaleChanged(float scale);
}
