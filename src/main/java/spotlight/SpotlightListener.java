package spotlight;

import tb.a_2;

/**
 * Listener a screen passes to the guide spotlight (gesture.GuideGesture): shown when it starts,
 * dismissed when it ends.
 */
public abstract class SpotlightListener implements a_2 {

    public abstract void onSpotlightShown();

    public abstract void onSpotlightDismissed();

    @Override
    public final void a() {
        onSpotlightShown();
    }

    @Override
    public final void b() {
        onSpotlightDismissed();
    }
}
