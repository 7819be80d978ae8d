// Stand-in for the Spotlight library's Spotlight (minified names the app calls): l() puts a dimmed
// layer with the target's overlay view over the container (the given one, or the activity's window)
// and tells the listener a(); i() takes it away and tells the listener b().
package tb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public final class c_2 {
    private final Activity activity;
    private final e_2 target;
    private final int colorRes;
    private final a_2 listener;
    private final ViewGroup container;
    private FrameLayout layer;

    private c_2(Activity activity, e_2 target, int colorRes, a_2 listener, ViewGroup container) {
        this.activity = activity;
        this.target = target;
        this.colorRes = colorRes;
        this.listener = listener;
        this.container = container;
    }

    public static Builder a_2(Activity activity) {
        return new Builder(activity);
    }

    public void l() {
        if (layer != null) return;
        ViewGroup parent = container != null ? container : (ViewGroup) activity.getWindow().getDecorView();
        layer = new FrameLayout(activity);
        if (colorRes != 0) layer.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        if (target != null && target.overlay != null) {
            if (target.overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) target.overlay.getParent()).removeView(target.overlay);
            }
            layer.addView(target.overlay);
        }
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.a();
    }

    public void i() {
        if (layer == null) return;
        View current = layer;
        layer = null;
        if (current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        if (listener != null) listener.b();
    }

    public static final class Builder {
        private final Activity activity;
        private e_2 target;
        private int colorRes;
        private a_2 listener;
        private ViewGroup container;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder f(e_2 target) {
            this.target = target;
            return this;
        }

        public Builder b(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder e(a_2 listener) {
            this.listener = listener;
            return this;
        }

        public Builder d(long duration) {
            return this;
        }

        public Builder c(ViewGroup container) {
            this.container = container;
            return this;
        }

        public c_2 a() {
            return new c_2(activity, target, colorRes, listener, container);
        }
    }
}
