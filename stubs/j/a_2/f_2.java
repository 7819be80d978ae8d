// Stand-in for the shrunk guide (tooltip) library's builder (obfuscated j.a_2.f_2), which no
// registry serves. Only the members the app calls. n() shows the guide text in a popup under the
// anchor view, once per guide id (remembered in the app's shared preferences); a tap dismisses it.
package j.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class f_2 {

    private final Activity activity;
    private int backgroundColor = Color.BLACK;
    private CharSequence text = "";
    private View anchor;
    private String id;
    private g.c_2 gravity = g.c_2.AUTO;

    public f_2(Activity activity) {
        this.activity = activity;
    }

    /** Cancelable by a tap outside. */
    public f_2 c(boolean cancelable) {
        return this;
    }

    /** Dims the rest of the screen. */
    public f_2 e(boolean dim) {
        return this;
    }

    public f_2 h(g.c_2 gravity) {
        this.gravity = gravity;
        return this;
    }

    public f_2 i(g.b dismissMode) {
        return this;
    }

    /** Delay before showing, in ms. */
    public f_2 g(int delayMs) {
        return this;
    }

    /** Shows an arrow towards the anchor. */
    public f_2 d(boolean arrow) {
        return this;
    }

    public f_2 l(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Rounded corners. */
    public f_2 b(boolean rounded) {
        return this;
    }

    /** Animates the popup. */
    public f_2 f(boolean animate) {
        return this;
    }

    public f_2 j(CharSequence text) {
        this.text = text;
        return this;
    }

    public f_2 k(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** The guide's id: a guide with an id is shown once. */
    public f_2 m(String id) {
        this.id = id;
        return this;
    }

    /** Shows the guide; returns null when it was shown before or cannot be shown now. */
    public PopupWindow n() {
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return null;
        }
        SharedPreferences prefs = activity.getSharedPreferences("guide_shown", Context.MODE_PRIVATE);
        if (id != null && prefs.getBoolean(id, false)) {
            return null;
        }
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(backgroundColor);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.setOnClickListener(v -> popup.dismiss());
        popup.showAsDropDown(anchor, 0, 0, gravity == g.c_2.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        if (id != null) {
            prefs.edit().putBoolean(id, true).apply();
        }
        return popup;
    }
}
