/*
 * Binds the fragment_pgc_artist_list layout, whose root is a SwipeRefreshLayout, to typed fields
 * for its banner, list, register text and title. inflate builds the view tree and hands it to
 * bind. bind looks each child up under the root in a fixed order and stops at the first one that
 * is absent. A successful bind returns a binding whose fields are all non-null; otherwise it
 * throws a NullPointerException naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class ArtistListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout root;

  @NonNull
  public final AppCompatImageView banner;

  /**
   * Holds the same object as root, because bind casts rootView itself instead of looking up a
   * child.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView register;

  @NonNull
  public final AppCompatTextView title;

  private ArtistListBinding(@NonNull SwipeRefreshLayout root, @NonNull AppCompatImageView banner,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView register, @NonNull AppCompatTextView title) {
    this.root = root;
    this.banner = banner;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.register = register;
    this.title = title;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return root;
  }

  /**
   * Passes a null parent and false, so the inflated root gets no layout params from a container
   * and is not attached.
   */
  @NonNull
  public static ArtistListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArtistListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout root that bind needs, while
    // parent still supplies layout params. Because addView is called directly, parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pgc_artist_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArtistListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.banner;
      AppCompatImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      // If rv is missing after banner was found, id now holds R.id.rv, so the message names rv.
      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tegister;
      AppCompatTextView register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      // The title id is read from the androidx.media R class, so the layout's title view must
      // carry that id for the lookup to succeed.
      id = androidx.media.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ArtistListBinding((SwipeRefreshLayout) rootView, banner, refreshLayout,
          recyclerView, register, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
