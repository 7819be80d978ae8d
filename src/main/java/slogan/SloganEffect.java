package slogan;

import android.view.View;

/**
 * How the slogan appears: it fades in and rises a little over the given time.
 */
public class SloganEffect {

    public void play(View view, long duration) {
        view.setAlpha(0f);
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 16);
        view.animate().alpha(1f).translationY(0f).setDuration(duration).start();
    }
}
