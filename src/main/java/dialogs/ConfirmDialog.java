package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.style.sticker.R;

import app.binding.ConfirmDialogBinding;

/**
 * A confirm dialog: title, message, a confirm button and a cancel button that dismisses it;
 * setSingleButton leaves the confirm button alone.
 */
public class ConfirmDialog extends Dialog {

    private final ConfirmDialogBinding binding;

    public ConfirmDialog(Context context) {
        super(context, R.style.Base_DialogTheme);
        binding = ConfirmDialogBinding.bind(LayoutInflater.from(context).inflate(R.layout.view_download_tips, null));
        setContentView(binding.getRoot());
        binding.still.setOnClickListener(v -> dismiss());
    }

    public void setTitleText(String title) {
        binding.title.setText(title);
    }

    public void setMessage(String message) {
        binding.tips.setText(message);
    }

    public void setSingleButton() {
        binding.still.setVisibility(View.GONE);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        binding.sure.setOnClickListener(listener);
    }

    /** Replaces the default dismiss of the cancel button; the listener closes the dialog itself. */
    public void setOnCancelClick(View.OnClickListener listener) {
        binding.still.setOnClickListener(listener);
    }
}
