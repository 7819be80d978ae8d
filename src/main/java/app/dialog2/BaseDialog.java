/*
 * Base for the app's dialogs. The constructor has the subclass build contentView in initViews,
 * stretches the window to full width with wrapped height, and fans the one framework dismiss
 * callback out to a set of listeners. show attaches contentView and makes a tap on it dismiss the
 * dialog while it is cancelable.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import java.util.HashSet;
import java.util.Set;

import app.util2.Assertions;

public abstract class BaseDialog extends AppCompatDialog {

    protected View contentView;
    protected boolean cancelable = true;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This runs before any subclass constructor body or field initializer, so subclass fields
        // assigned here must have no initializer, or they are reset afterwards.
        initViews();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        super.setOnDismissListener(dialog -> {
            notifyDismissListeners(dialog);
        });
    }

    /**
     * This set is initialized right after super(), before the constructor body, so it is ready for
     * the dismiss hook. The HashSet drops duplicate listeners and gives no fixed notify order.
     */
    private Set<OnDismissListener> dismissListeners = new HashSet<>();

    private void notifyDismissListeners(DialogInterface dialog) {
        for (OnDismissListener listener : dismissListeners) {
            // An exception from one listener is swallowed, so the remaining listeners still run.
            try {
                listener.onDismiss(dialog);
            } catch (Exception e) {
                //ignored
            }
        }
    }

    protected abstract void initViews();

    private void onCloseClicked(View view) {
        if (cancelable) {
            dismiss();
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public void show() {
        Assertions.checkNotNull(contentView);
        // Tapping the content dismisses the dialog while it is cancelable
        contentView.setOnClickListener(view -> onCloseClicked(view));
        setContentView(contentView);
        super.show();
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Adds rather than replaces, so each registered listener hears every dismiss.
        dismissListeners.add(listener);
    }

    /** Called when a dialog's close button is tapped. */
    public interface OnCloseListener {
        void onClose();
    }
}
