/*
 * Gives typed access to the fragment_trending_categories layout: a FrameLayout root holding a
 * SwipeRefreshLayout and a RecyclerView. inflate builds the tree and passes its root to bind. bind
 * looks up refresh_container, then trending_rv, and either returns an instance or throws
 * NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * Use the static factory methods to create instances of this class.
 */
public final class TrendingCategoriesBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final SwipeRefreshLayout refreshContainer;

    @NonNull
    public final RecyclerView trendingRv;

    private TrendingCategoriesBinding(@NonNull FrameLayout rootView,
            @NonNull SwipeRefreshLayout refreshContainer, @NonNull RecyclerView trendingRv) {
        this.rootLayout = rootView;
        this.refreshContainer = refreshContainer;
        this.trendingRv = trendingRv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TrendingCategoriesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root that bind expects; with true it
        // would return parent instead.
        final View root = inflater.inflate(R.layout.fragment_trending_categories, parent, false);
        // A null parent with attachToParent true makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrendingCategoriesBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        // If refresh_container is missing, the break fires before trending_rv is searched, so only
        // refresh_container appears in the message.
        missingId: {
            id = R.id.refresh_container;
            SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
            if (refreshContainer == null) {
                break missingId;
            }

            id = R.id.trending_rv;
            RecyclerView trendingRv = ViewBindings.findChildViewById(rootView, id);
            if (trendingRv == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root; any other type throws ClassCastException here.
            return new TrendingCategoriesBinding((FrameLayout) rootView, refreshContainer, trendingRv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
