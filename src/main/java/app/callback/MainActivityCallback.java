/*
 * Main menu listener that only keeps a final reference to the MainActivity it was built with.
 */
package app.callback;

import app.ui.menu.MainMenuFragment;

import com.bratelio.sticker.moudle.main.MainActivity;

public final class MainActivityCallback implements MainMenuFragment.MainMenuListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
