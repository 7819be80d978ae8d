/*
 * Holds a slogan's settings, filled in through the nested Builder, and show adds a centered
 * TextView to a container and hands it to the effect, if any, to animate. Each show call adds a
 * new text view, so calling it twice on one container gives two slogans.
 */
package slogan;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The launch screen's slogan: a line of text placed at the bottom of a container and shown
 * with its effect.
 */
public class SloganBuilder {

    private final Context context;
    private final SloganEffect effect;
    private final long duration;
    private final CharSequence text;

    private SloganBuilder(Builder builder) {
        this.context = builder.context;
        this.effect = builder.effect;
        this.duration = builder.duration;
        this.text = builder.text;
    }

    /** Adds the slogan to the container (a ViewGroup) and plays the effect. */
    public void show(View container) {
        // Any other container is ignored and nothing is added.
        if (!(container instanceof ViewGroup)) return;
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        // 96 dp is converted to pixels and truncated: at density 2.0 the bottom margin is 192 px,
        // and at 2.75 it is 264 px.
        int margin = (int) (context.getResources().getDisplayMetrics().density * 96);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = margin;
        ((ViewGroup) container).addView(textView, params);
        // With no effect set, the text simply appears; otherwise the effect gets the builder's
        // duration, which is 0 when setDuration was never called.
        if (effect != null) effect.play(textView, duration);
    }

    public static class Builder {
        private final Context context;
        private SloganEffect effect;
        private long duration;
        /**
         * Text left unset stays null, and the view then shows no text.
         */
        private CharSequence text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEffect(SloganEffect effect) {
            this.effect = effect;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public SloganBuilder build() {
            return new SloganBuilder(this);
        }
    }
}
