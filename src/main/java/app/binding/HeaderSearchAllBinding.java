/*
 * Holds typed references to the three required views of the search-all header layout: a
 * RelativeLayout, a TextView and a RecyclerView. inflate creates the layout and passes its root to
 * bind, which checks each id in order and throws, naming the first one missing, before the private
 * constructor stores the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * A view binding class for the layout file {@code header_search_all.xml}.
 */
public final class HeaderSearchAllBinding implements ViewBinding {
    /**
     * Outermost view of the layout, returned by getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /** Current id: {@value  com.style.sticker.R.id#pack_more} */
    @NonNull
    public final RelativeLayout packMore;

    /** Current id: {@value  com.style.sticker.R.id#sticker_more} */
    @NonNull
    public final TextView stickerMore;

    /** Current id: {@value  com.style.sticker.R.id#sticker_rv} */
    @NonNull
    public final RecyclerView stickerRv;

    /**
     * Private; only bind calls it, after confirming that all three views exist.
     */
    private HeaderSearchAllBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout packMore,
            @NonNull TextView stickerMore, @NonNull RecyclerView stickerRv) {
        this.rootView = rootView;
        this.packMore = packMore;
        this.stickerMore = stickerMore;
        this.stickerRv = stickerRv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderSearchAllBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the returned view is the layout's own root, and parent, if
        // given, supplies only layout params.
        View root = inflater.inflate(R.layout.header_search_all, parent, false);
        // attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout, or the cast in the return throws ClassCastException once all
     * three lookups have succeeded.
     */
    @NonNull
    public static HeaderSearchAllBinding bind(@NonNull View rootView) {
        int id;
        // Each break jumps past the return to the throw, with id still set to the lookup that
        // failed.
        missingId: {
            id = R.id.pack_more;
            RelativeLayout packMore = ViewBindings.findChildViewById(rootView, id);
            if (packMore == null) {
                break missingId;
            }

            id = R.id.sticker_more;
            TextView stickerMore = ViewBindings.findChildViewById(rootView, id);
            if (stickerMore == null) {
                break missingId;
            }

            id = R.id.sticker_rv;
            RecyclerView stickerRv = ViewBindings.findChildViewById(rootView, id);
            if (stickerRv == null) {
                break missingId;
            }

            // Reached only when packMore, stickerMore and stickerRv are all non-null.
            return new HeaderSearchAllBinding((FrameLayout) rootView, packMore, stickerMore,
                    stickerRv);
        }
        // If only sticker_rv is missing, id holds R.id.sticker_rv and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
