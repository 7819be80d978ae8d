// Stand-in for the Spotlight library's Spotlight (com.takusemba.spotlight.Spotlight): start() puts a
// dimmed layer with the target's overlay view over the container (the given one, or the activity's
// window) and tells the listener onStarted(); finish() takes it away and tells the listener onEnded().
package com.takusemba.spotlight;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public final class Spotlight {
    private final Activity activity;
    private final Target target;
    private final int colorRes;
    private final OnSpotlightListener listener;
    private final ViewGroup container;
    private FrameLayout layer;

    private Spotlight(Activity activity, Target target, int colorRes, OnSpotlightListener listener, ViewGroup container) {
        this.activity = activity;
        this.target = target;
        this.colorRes = colorRes;
        this.listener = listener;
        this.container = container;
    }

    public void start() {
        if (layer != null) return;
        ViewGroup parent = container != null ? container : (ViewGroup) activity.getWindow().getDecorView();
        layer = new FrameLayout(activity);
        // The layer is only a flat colour with the overlay on top; unlike the library, this stub
        // cuts no lit shape around the target.
        if (colorRes != 0) layer.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        if (target != null && target.overlay != null) {
            if (target.overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) target.overlay.getParent()).removeView(target.overlay);
            }
            layer.addView(target.overlay);
        }
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onStarted();
    }

    public void finish() {
        if (layer == null) return;
        View current = layer;
        layer = null;
        if (current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        if (listener != null) listener.onEnded();
    }

    public static final class Builder {
        private final Activity activity;
        private Target target;
        private int colorRes;
        private OnSpotlightListener listener;
        private ViewGroup container;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(Target target) {
            this.target = target;
            return this;
        }

        public Builder setBackgroundColorRes(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder setOnSpotlightListener(OnSpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The duration is ignored here; the library uses it to time the spotlight's fade in and
         * out, while this stub adds and removes the layer at once.
         */
        public Builder setDuration(long duration) {
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(activity, target, colorRes, listener, container);
        }
    }
}
