// Stand-in for the Spotlight library's Target (minified names the app calls): the anchor view, the
// effect drawn around it and the overlay view shown with it. Built by e_2.a_2().d(anchor).f(effect).e(overlay).a().
package tb;

import android.view.View;

public final class e_2 {
    final View anchor;
    final Object effect;
    final View overlay;

    private e_2(View anchor, Object effect, View overlay) {
        this.anchor = anchor;
        this.effect = effect;
        this.overlay = overlay;
    }

    public static Builder a_2() {
        return new Builder();
    }

    public static final class Builder {
        private View anchor;
        private Object effect;
        private View overlay;

        public Builder d(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder f(Object effect) {
            this.effect = effect;
            return this;
        }

        public Builder e(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public e_2 a() {
            return new e_2(anchor, effect, overlay);
        }
    }
}
