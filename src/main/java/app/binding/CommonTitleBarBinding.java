/*
 * Gives typed access to the three child views of a title bar whose root is a ConstraintLayout.
 * Unlike the other bindings here, it offers no inflate method, so the caller must already hold the
 * inflated root and pass it to bind. bind looks up each id in order and throws an exception naming
 * the first one that is missing.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class CommonTitleBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView commonBack;

    @NonNull
    public final AppCompatTextView commonTitle;

    @NonNull
    public final AppCompatTextView rightTitle;

    /**
     * Private, so instances come only from bind, after all three views were found.
     */
    private CommonTitleBarBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView commonBack,
            @NonNull AppCompatTextView commonTitle, @NonNull AppCompatTextView rightTitle) {
        this.rootView = rootView;
        this.commonBack = commonBack;
        this.commonTitle = commonTitle;
        this.rightTitle = rightTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonTitleBarBinding bind(@NonNull View rootView) {
        // On the first missing view, the id of that view is reported in the exception.
        int id;
        // On a break, id still holds the id of the failed lookup; if common_back is present and
        // common_title is not, the message names common_title.
        missingId: {
            id = R.id.common_back;
            AppCompatImageView commonBack = ViewBindings.findChildViewById(rootView, id);
            if (commonBack == null) {
                break missingId;
            }

            id = R.id.common_title;
            AppCompatTextView commonTitle = ViewBindings.findChildViewById(rootView, id);
            if (commonTitle == null) {
                break missingId;
            }

            id = R.id.right_title;
            AppCompatTextView rightTitle = ViewBindings.findChildViewById(rootView, id);
            if (rightTitle == null) {
                break missingId;
            }

            // The root is cast only here, so a root of another type fails with ClassCastException
            // only after all three lookups have succeeded.
            return new CommonTitleBarBinding((ConstraintLayout) rootView, commonBack, commonTitle,
                    rightTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
