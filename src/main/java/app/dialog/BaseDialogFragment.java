/*
 * Base dialog fragment that keeps framework lifecycle calls from crashing the host: dismiss,
 * onStart and show catch and drop exceptions, and onActivityCreated drops a NullPointerException
 * from its superclass. Each created dialog window gets the shared common_dialog_animstyle
 * animations, and when animateWindow is set its status bar background is made transparent in
 * onActivityCreated. After each dismiss, a DismissListener, if present, receives the subclass's
 * simple name, so one listener can tell dialogs apart. The tag passed to show is kept in a field
 * for subclasses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.StatusBarUtil;
import app.util2.Logger;

import app.util.ThreadUtils;
import com.style.sticker.R;

import java.util.LinkedHashMap;

public class BaseDialogFragment extends DialogFragment {

    public interface DismissListener {
        void onDismissed(String dialogName);
    }

    protected String tag = null;
    protected LinkedHashMap<String, String> extras = null;
    protected String source = null;

    private boolean animateWindow = true;

    private DismissListener listener;


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {}

        if (listener != null) {
            listener.onDismissed(getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        Dialog dlg = getDialog();
        if (dlg != null) {
            if (animateWindow) {
                Window window = dlg.getWindow();
                StatusBarUtil.setStatusBarBackground(window, Color.TRANSPARENT);
            }
        } else {
            // With no dialog, the fragment is switched out of dialog mode before
            // super.onActivityCreated runs.
            setShowsDialog(false);
        }

        try {
            super.onActivityCreated(arg0);
        } catch (NullPointerException npe) {
            // Ignore
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setWindowAnimations(R.style.common_dialog_animstyle);
        }

        return dialog;
    }


    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception ex) {
            try {
                reportError(getActivity().getClass().getSimpleName(), getClass().getName(), ex.getMessage());
            } catch (Throwable e) {
                // IGNORE
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Set before super.show so the field holds the tag even when show throws
            // IllegalStateException.
            this.tag = tag;
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.e("BaseDialogFragment", "show dialog exception ", e);
        }
    }

    private static void reportError(String activity, String name, String error) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("activity", activity + "-" + name);
                    map.put("error", error);
                } catch (Throwable e) {
                    // ignore
                }
            }
        });
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

}
