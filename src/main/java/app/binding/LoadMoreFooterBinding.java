/*
 * Binds the common_footer layout: a FrameLayout root holding a click-to-load text, a FrameLayout
 * group, a loading indicator and a no-more text. inflate creates the tree without attaching it,
 * optionally adds it to parent, and passes it to bind. bind resolves the four children in order
 * and throws a NullPointerException with the resource name of the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class LoadMoreFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView clickLoadMore;

  /**
   * Found by id under the root, so it is a nested FrameLayout rather than root itself.
   */
  @NonNull
  public final FrameLayout gpLoadMore;

  @NonNull
  public final AVLoadingIndicatorView loading;

  @NonNull
  public final TextView noMore;

  private LoadMoreFooterBinding(@NonNull FrameLayout root, @NonNull TextView clickLoadMore,
      @NonNull FrameLayout gpLoadMore, @NonNull AVLoadingIndicatorView loading,
      @NonNull TextView noMore) {
    this.root = root;
    this.clickLoadMore = clickLoadMore;
    this.gpLoadMore = gpLoadMore;
    this.loading = loading;
    this.noMore = noMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadMoreFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to inflate, so the returned view is always the layout root that
    // bind expects. parent still supplies layout params when given.
    View root = inflater.inflate(R.layout.common_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadMoreFooterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.click_load_more;
      TextView clickLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (clickLoadMore == null) {
        break missingId;
      }

      id = R.id.gp_load_more;
      FrameLayout gpLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (gpLoadMore == null) {
        break missingId;
      }

      id = R.id.loading;
      // The result is assigned as AVLoadingIndicatorView, so the layout must declare that class at
      // the loading id or the assignment fails with ClassCastException.
      AVLoadingIndicatorView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.no_more;
      TextView noMore = ViewBindings.findChildViewById(rootView, id);
      if (noMore == null) {
        break missingId;
      }

      return new LoadMoreFooterBinding((FrameLayout) rootView, clickLoadMore, gpLoadMore, loading,
          noMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
