/*
 * Binds the fragment_collections_list layout, whose root is a SwipeRefreshLayout holding a
 * RecyclerView and a ComposeView. inflate creates the root and passes it to bind. bind looks up
 * the two children, reuses the root as the refresh layout, and only then constructs the binding. A
 * missing child stops construction with an exception that names that child's id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class CollectionsListFragmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * The list, found by R.id.collections_list_recycler; the field name and the id differ only in
   * case style.
   */
  @NonNull
  public final RecyclerView collectionsListRecycler;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Host for Compose content inside the layout, found by R.id.compose_view.
   */
  @NonNull
  public final ComposeView composeView;

  private CollectionsListFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView collectionsListRecycler, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.collectionsListRecycler = collectionsListRecycler;
    this.swipeRefresh = swipeRefresh;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params during inflation, and attaching is left to the
    // next step so the view is not added twice; true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_collections_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionsListFragmentBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.collections_list_recycler;
      RecyclerView collectionsListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (collectionsListRecycler == null) {
        break missingId;
      }

      // The refresh layout is the root view itself rather than a child lookup, so swipeRefresh and
      // getRoot() return the same object; a root of another type throws ClassCastException here.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      return new CollectionsListFragmentBinding((SwipeRefreshLayout) rootView,
          collectionsListRecycler, swipeRefresh, composeView);
    }
    // id still holds the lookup that failed, either collections_list_recycler or compose_view, and
    // getResourceName turns that integer into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
