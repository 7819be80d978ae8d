/*
 * Binds a FrameLayout root holding a SwipeRefreshLayout refresh_container and a RecyclerView
 * content_rv. inflate creates R.layout.fragment_tenor_search_result and passes the root to bind.
 * bind resolves the list before the refresh container and fails on the first one that is missing.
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

public final class FragmentTenorSearchResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up first, so if both children are missing the exception names content_rv.
   */
  @NonNull
  public final RecyclerView contentRv;

  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  private FragmentTenorSearchResultBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView contentRv, @NonNull SwipeRefreshLayout refreshContainer) {
    this.rootView = rootView;
    this.contentRv = contentRv;
    this.refreshContainer = refreshContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTenorSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent false is allowed. With attachToParent true the parent must
    // not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_tenor_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTenorSearchResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content_rv;
      RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      id = R.id.refresh_container;
      SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      // Both views are found from the root, so this works whether or not the list is nested inside
      // the refresh container in the layout.
      return new FragmentTenorSearchResultBinding((FrameLayout) rootView, contentRv,
          refreshContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
