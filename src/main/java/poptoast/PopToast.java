package poptoast;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.style.sticker.R;

/**
 * A bar at the bottom of a screen with an icon, a message, an action button and a close button,
 * inflated from its ViewStub on first use. The type tells the listener which prompt it is.
 * Status: 0 not shown yet, 1 showing, 2 closed by the user, 3 closed automatically (set by the
 * host).
 */
public class PopToast {

    private final ViewStub stub;
    private final PopToastListener listener;
    private View root;
    private int type;
    private int status;
    private boolean confirmed;

    public PopToast(ViewStub stub, PopToastListener listener) {
        this.stub = stub;
        this.listener = listener;
    }

    private View inflate() {
        if (root == null) {
            root = stub.inflate();
            root.findViewById(R.id.pop_toast_close).setOnClickListener(v -> {
                status = 2;
                hide();
                if (listener != null) listener.onClose(type);
            });
            root.findViewById(R.id.pop_toast_button).setOnClickListener(v -> {
                if (listener != null) listener.onClick(type);
            });
        }
        return root;
    }

    /** Sets what the toast says; it is shown at once when show is true. */
    public void setContent(int type, int iconRes, int textRes, int buttonTextRes, boolean show) {
        this.type = type;
        View view = inflate();
        ((ImageView) view.findViewById(R.id.pop_toast_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.pop_toast_text)).setText(textRes);
        ((TextView) view.findViewById(R.id.pop_toast_button)).setText(buttonTextRes);
        if (show) {
            show();
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void show(int type, int iconRes, int textRes, int buttonTextRes, boolean show) {
        setContent(type, iconRes, textRes, buttonTextRes, show);
    }

    public void show() {
        inflate().setVisibility(View.VISIBLE);
        status = 1;
    }

    /** Hides the toast, remembering whether the user went through with its action. */
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
        hide();
    }

    public void dismiss(boolean confirmed) {
        setConfirmed(confirmed);
    }

    private void hide() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return root != null && root.getVisibility() == View.VISIBLE;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
