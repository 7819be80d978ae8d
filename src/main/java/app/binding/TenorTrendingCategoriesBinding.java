/*
 * Inflates and binds a LinearLayout-rooted screen that holds a SwipeRefreshLayout and a
 * RecyclerView. inflate produces the view tree and calls bind. bind finds the refresh container
 * and then the list, and builds the binding through the private constructor only if both exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class TenorTrendingCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  @NonNull
  public final RecyclerView trendingList;

  private TenorTrendingCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout refreshContainer, @NonNull RecyclerView trendingList) {
    this.rootView = rootView;
    this.refreshContainer = refreshContainer;
    this.trendingList = trendingList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated detached, taking layout params from parent when one is given, then
   * added by hand if attachToParent is true. A null parent with attachToParent true throws
   * NullPointerException at addView.
   */
  @NonNull
  public static TenorTrendingCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tab_tenor_trending_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The refresh container is checked first, so if both views are missing the exception names that
   * id.
   */
  @NonNull
  public static TenorTrendingCategoriesBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.refresh_container;
      SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      // The layout id is trending_rv; the field exposes it as trendingList.
      id = R.id.trending_rv;
      RecyclerView trendingList = ViewBindings.findChildViewById(rootView, id);
      if (trendingList == null) {
        break missingId;
      }

      return new TenorTrendingCategoriesBinding((LinearLayout) rootView, refreshContainer,
          trendingList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
