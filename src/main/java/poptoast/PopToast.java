package poptoast;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.style.sticker.R;

/**
 * A small bar inflated from a ViewStub: an icon, a line of text, an action button and a close
 * button. The type tells the listener which content it showed. The close button reports onClose and
 * the action button onClick; the owner hides the bar with setConfirmed/dismiss.
 */
public class PopToast {

    /** Status values: hidden, shown, closed by the user, closed by the owner. */
    public static final int STATUS_HIDDEN = 0;
    public static final int STATUS_SHOWN = 1;
    public static final int STATUS_CLOSED = 2;
    public static final int STATUS_AUTO_CLOSED = 3;

    private final ViewStub stub;
    private final PopToastListener listener;
    private View view;
    private int type = -1;
    private int iconRes;
    private int textRes;
    private int buttonRes;
    private int status = STATUS_HIDDEN;
    private boolean confirmed;

    public PopToast(ViewStub stub, PopToastListener listener) {
        this.stub = stub;
        this.listener = listener;
    }

    /** Sets the content; with showNow true the bar is shown at once. */
    public void setContent(int type, int iconRes, int textRes, int buttonRes, boolean showNow) {
        this.type = type;
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.buttonRes = buttonRes;
        if (view != null) {
            bindContent();
        }
        if (showNow) {
            show();
        }
    }

    public void show(int type, int iconRes, int textRes, int buttonRes, boolean canShow) {
        setContent(type, iconRes, textRes, buttonRes, canShow);
    }

    public void show() {
        if (stub == null && view == null) {
            return;
        }
        if (view == null) {
            if (stub.getLayoutResource() == 0) {
                stub.setLayoutResource(R.layout.pop_toast_view);
            }
            view = stub.inflate();
            view.findViewById(R.id.pop_toast_close).setOnClickListener(v -> {
                status = STATUS_CLOSED;
                hide();
                if (listener != null) {
                    listener.onClose(type);
                }
            });
            view.findViewById(R.id.pop_toast_button).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(type);
                }
            });
        }
        bindContent();
        confirmed = false;
        status = STATUS_SHOWN;
        view.setVisibility(View.VISIBLE);
    }

    private void bindContent() {
        ImageView icon = view.findViewById(R.id.pop_toast_icon);
        TextView text = view.findViewById(R.id.pop_toast_text);
        TextView button = view.findViewById(R.id.pop_toast_button);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        if (textRes != 0) {
            text.setText(textRes);
        }
        if (buttonRes != 0) {
            button.setText(buttonRes);
        }
    }

    /** Hides the bar; confirmed tells whether the user took the offer. */
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
        hide();
    }

    public void dismiss(boolean confirmed) {
        setConfirmed(confirmed);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public int getType() {
        return type;
    }

    private void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (status == STATUS_SHOWN) {
            status = STATUS_HIDDEN;
        }
    }
}
