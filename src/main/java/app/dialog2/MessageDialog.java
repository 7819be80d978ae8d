/*
 * Two-button message dialog. initViews, run from BaseDialog's constructor, finds the title,
 * message, button and divider views in dialog_message, and the setters write into those views, so
 * the setters work only after construction.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calrolin.uikit.R;

public class MessageDialog extends BaseDialog {
    /**
     * These fields have no initializers, so the values set in initViews during the super
     * constructor are kept.
     */
    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    private View divider;

    protected void initViews() {
        contentView = View.inflate(getContext(), R.layout.dialog_message, null);
        titleView = contentView.findViewById(R.id.dialog_title);
        messageView = contentView.findViewById(R.id.message);
        leftButton = contentView.findViewById(R.id.left_button);
        rightButton = contentView.findViewById(R.id.right_button);
        divider = contentView.findViewById(R.id.divider);
    }

    public MessageDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * Takes a String, so a String argument picks this overload over the inherited
     * setTitle(CharSequence) and fills the layout's title view; other CharSequence arguments still
     * reach the inherited method.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
