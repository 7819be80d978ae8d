// Stand-in for the Spotlight library's listener (com.takusemba.spotlight.OnSpotlightListener):
// onStarted() when the spotlight starts, onEnded() when it ends.
package com.takusemba.spotlight;

public interface OnSpotlightListener {
    void onStarted();

    void onEnded();
}
