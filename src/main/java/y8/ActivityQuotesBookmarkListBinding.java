/*
 * Finds the three child views of the quotes bookmark-list layout by id and holds them together
 * with the root LinearLayout. inflate builds the view tree and hands it to bind. bind throws a
 * NullPointerException naming the first id it cannot find, so a layout that lacks back, rv or
 * empty_parent cannot be bound.
 */
package y8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout activity_quotes_bookmark_list.xml.
 */
public final class ActivityQuotesBookmarkListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final LinearLayout emptyParent;

  private ActivityQuotesBookmarkListBinding(@NonNull LinearLayout rootView, @NonNull TextView back, @NonNull RecyclerView rv, @NonNull LinearLayout emptyParent) {
    this.rootView = rootView;
    this.back = back;
    this.rv = rv;
    this.emptyParent = emptyParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuotesBookmarkListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuotesBookmarkListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so that bind can run on the root itself. attachToParent then adds
    // the root, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_quotes_bookmark_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuotesBookmarkListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block with id still set to the missing view's
    // id, and the message below names that id.
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.empty_parent;
      LinearLayout emptyParent = ViewBindings.findChildViewById(rootView, id);
      if (emptyParent == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityQuotesBookmarkListBinding((LinearLayout) rootView, back, rv, emptyParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
