/*
 * Wraps the search-pack layout so callers get its list, its empty-state container and its
 * swipe-to-refresh container as typed fields. inflate builds the layout and passes its root to
 * bind, which checks the three ids in order and throws on the first one missing. Only when all
 * three are present does the private constructor store them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * A view binding class for the layout file {@code fragment_search_pack.xml}.
 */
public final class SearchPackBinding implements ViewBinding {
    /**
     * Outermost view, returned by getRoot. bind requires it to be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /** Current id: {@value  com.style.sticker.R.id#container_rv} */
    @NonNull
    public final RecyclerView containerRv;

    /** Current id: {@value  com.style.sticker.R.id#empty_container} */
    @NonNull
    public final LinearLayout emptyContainer;

    /** Current id: {@value  com.style.sticker.R.id#swipe_container} */
    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    /**
     * Private; only reached through bind once all three views have been found.
     */
    private SearchPackBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView containerRv,
            @NonNull LinearLayout emptyContainer, @NonNull SwipeRefreshLayout swipeContainer) {
        this.rootView = rootView;
        this.containerRv = containerRv;
        this.emptyContainer = emptyContainer;
        this.swipeContainer = swipeContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchPackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's root, and parent only shapes its
        // layout params.
        View root = inflater.inflate(R.layout.fragment_search_pack, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first missing id, or ClassCastException from the cast
     * in the return if the root is not a FrameLayout.
     */
    @NonNull
    public static SearchPackBinding bind(@NonNull View rootView) {
        int id;
        // Every break leaves the block with id set to the lookup that failed, and skips the
        // return.
        missingId: {
            id = R.id.container_rv;
            RecyclerView containerRv = ViewBindings.findChildViewById(rootView, id);
            if (containerRv == null) {
                break missingId;
            }

            id = R.id.empty_container;
            LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer == null) {
                break missingId;
            }

            // If container_rv and empty_container exist but swipe_container does not, the break
            // here makes the message name swipe_container.
            id = R.id.swipe_container;
            SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
            if (swipeContainer == null) {
                break missingId;
            }

            // Reached only after all three lookups returned non-null.
            return new SearchPackBinding((FrameLayout) rootView, containerRv, emptyContainer,
                    swipeContainer);
        }
        // Runs only after a break. getResourceName turns the failing id into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
