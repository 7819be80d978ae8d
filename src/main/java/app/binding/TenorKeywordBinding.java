/*
 * Binds the fragment_tenor_auto_keyword layout, a ConstraintLayout root with one required
 * RecyclerView, content_rv. inflate builds the tree and calls bind, which returns the binding or
 * throws if content_rv is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class TenorKeywordBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView contentRv;

    private TenorKeywordBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView contentRv) {
        this.rootView = rootView;
        this.contentRv = contentRv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TenorKeywordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, if any, only shapes the root's layout params. addView attaches the root when
        // asked, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_tenor_auto_keyword, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TenorKeywordBinding bind(@NonNull View rootView) {
        // With one required child a single check suffices, so there is no labelled block. The
        // failure message is built the same way as in the bindings with several views.
        int id = R.id.content_rv;
        RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
        if (contentRv == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new TenorKeywordBinding((ConstraintLayout) rootView, contentRv);
    }
}
