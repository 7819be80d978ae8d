/*
 * Holds the views of quotes_widget_button_edit: the LinearLayout root, a close button and the
 * contentParent container. inflate inflates the layout and attaches it only on request, then calls
 * bind. bind looks up both children in order and stops at the first one that is absent.
 */
package uh;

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
 * View binding of layout quotes_widget_button_edit.xml.
 */
public final class QuotesWidgetButtonEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final LinearLayout contentParent;

  private QuotesWidgetButtonEditBinding(@NonNull LinearLayout rootView, @NonNull TextView closeButton, @NonNull LinearLayout contentParent) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentParent = contentParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesWidgetButtonEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesWidgetButtonEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching and then added by hand, so the returned root is the layout's own
    // view. Passing attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.quotes_widget_button_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesWidgetButtonEditBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, close_button and then content_parent. id is set before each lookup, so
    // after a break it names the first missing view.
    missingId: {
      id = R.id.close_button;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_parent;
      LinearLayout contentParent = ViewBindings.findChildViewById(rootView, id);
      if (contentParent == null) {
        break missingId;
      }

      // Both children were found, and the root is cast to the LinearLayout the layout is expected
      // to have.
      return new QuotesWidgetButtonEditBinding((LinearLayout) rootView, closeButton, contentParent);
    }
    // The id is turned into its resource name for the exception message, for example naming
    // content_parent when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
