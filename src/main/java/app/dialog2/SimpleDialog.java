/*
 * Dialog whose initViews inflates dialog_simple and exposes its content_container frame.
 * Subclasses such as ProgressDialog inflate their own content into that frame after calling
 * super.initViews.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.calrolin.uikit.R;

public class SimpleDialog extends BaseDialog {

    protected FrameLayout contentContainer;

    public SimpleDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void initViews() {
        contentView = View.inflate(getContext(), R.layout.dialog_simple, null);
        contentContainer = contentView.findViewById(R.id.content_container);
    }
}
