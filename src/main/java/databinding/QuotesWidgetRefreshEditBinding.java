/*
 * Binds the quotes_widget_refresh_edit layout, which exposes only a back TextView and a nested
 * LinearLayout under a LinearLayout root. inflate builds the tree and passes its root to bind.
 * bind needs both children present and otherwise throws a NullPointerException with the missing
 * ID's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout quotes_widget_refresh_edit.xml.
 */
public final class QuotesWidgetRefreshEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  /**
   * Other layouts also use the content_parent ID, but the lookup searches only under rootView, so
   * only this tree's view is found.
   */
  @NonNull
  public final LinearLayout contentParent;

  private QuotesWidgetRefreshEditBinding(@NonNull LinearLayout rootView, @NonNull TextView back, @NonNull LinearLayout contentParent) {
    this.rootView = rootView;
    this.back = back;
    this.contentParent = contentParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesWidgetRefreshEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesWidgetRefreshEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.quotes_widget_refresh_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesWidgetRefreshEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.content_parent;
      LinearLayout contentParent = ViewBindings.findChildViewById(rootView, id);
      if (contentParent == null) {
        break missingId;
      }

      // The cast of rootView runs only after both children are found; a root that is not a
      // LinearLayout throws ClassCastException here.
      return new QuotesWidgetRefreshEditBinding((LinearLayout) rootView, back, contentParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
