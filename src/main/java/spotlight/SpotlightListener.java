package spotlight;

import com.takusemba.spotlight.OnSpotlightListener;

/**
 * Listener a screen passes to the guide spotlight (gesture.GuideGesture): shown when it starts,
 * dismissed when it ends.
 */
public abstract class SpotlightListener implements OnSpotlightListener {

    public abstract void onSpotlightShown();

    public abstract void onSpotlightDismissed();

    @Override
    public final void onStarted() {
        onSpotlightShown();
    }

    @Override
    public final void onEnded() {
        onSpotlightDismissed();
    }
}
