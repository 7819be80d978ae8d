// Stand-in for the Spotlight library's Target (com.takusemba.spotlight.Target): the anchor view, the
// shape drawn around it and the overlay view shown with it. Built by
// new Target.Builder().setAnchor(anchor).setShape(shape).setOverlay(overlay).build().
package com.takusemba.spotlight;

import android.view.View;

public final class Target {
    final View anchor;
    final Object shape;
    final View overlay;

    private Target(View anchor, Object shape, View overlay) {
        this.anchor = anchor;
        this.shape = shape;
        this.overlay = overlay;
    }

    public static final class Builder {
        private View anchor;
        private Object shape;
        private View overlay;

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setShape(Object shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Target build() {
            return new Target(anchor, shape, overlay);
        }
    }
}
