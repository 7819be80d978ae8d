/*
 * Binds the quotes_widget_category_edit layout: a LinearLayout root holding two TextViews and a
 * nested LinearLayout. inflate builds the tree and delegates to bind. bind resolves the three
 * children in declaration order and only then constructs the binding, so callers never see a
 * partly filled instance.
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
 * View binding of layout quotes_widget_category_edit.xml.
 */
public final class QuotesWidgetCategoryEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView deselectButton;

  /**
   * bind requires the view with R.id.content_parent to be a LinearLayout. The generic lookup
   * result is cast on assignment, so a view of another class throws ClassCastException.
   */
  @NonNull
  public final LinearLayout contentParent;

  private QuotesWidgetCategoryEditBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton, @NonNull TextView deselectButton, @NonNull LinearLayout contentParent) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.deselectButton = deselectButton;
    this.contentParent = contentParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesWidgetCategoryEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesWidgetCategoryEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root rather than parent,
    // and that root is what bind must receive.
    View root = inflater.inflate(R.layout.quotes_widget_category_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesWidgetCategoryEditBinding bind(@NonNull View rootView) {
    int id;
    // A missing back_button stops the search at once. deselect_button and content_parent are then
    // not looked up, and the message names back_button.
    missingId: {
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.deselect_button;
      TextView deselectButton = ViewBindings.findChildViewById(rootView, id);
      if (deselectButton == null) {
        break missingId;
      }

      id = R.id.content_parent;
      LinearLayout contentParent = ViewBindings.findChildViewById(rootView, id);
      if (contentParent == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level element is a LinearLayout.
      return new QuotesWidgetCategoryEditBinding((LinearLayout) rootView, backButton, deselectButton, contentParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
