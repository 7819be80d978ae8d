/*
 * Binds the quotes_widget_font_edit layout: three TextViews and a nested LinearLayout under a
 * LinearLayout root. bind looks them up by ID in the order back, done, preview, content_parent. It
 * throws a NullPointerException naming the first one it cannot find. The two inflate overloads
 * differ only in whether a parent supplies layout parameters and receives the view.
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
 * View binding of layout quotes_widget_font_edit.xml.
 */
public final class QuotesWidgetFontEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView done;

  @NonNull
  public final TextView preview;

  /**
   * Must be a LinearLayout in the layout, since the generic lookup result is cast on assignment in
   * bind.
   */
  @NonNull
  public final LinearLayout contentParent;

  private QuotesWidgetFontEditBinding(@NonNull LinearLayout rootView, @NonNull TextView back, @NonNull TextView done, @NonNull TextView preview, @NonNull LinearLayout contentParent) {
    this.rootView = rootView;
    this.back = back;
    this.done = done;
    this.preview = preview;
    this.contentParent = contentParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesWidgetFontEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesWidgetFontEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root for bind; passing true would
    // return parent instead.
    View root = inflater.inflate(R.layout.quotes_widget_font_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesWidgetFontEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.preview;
      TextView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.content_parent;
      LinearLayout contentParent = ViewBindings.findChildViewById(rootView, id);
      if (contentParent == null) {
        break missingId;
      }

      // The root cast runs last, after all four children have been found.
      return new QuotesWidgetFontEditBinding((LinearLayout) rootView, back, done, preview, contentParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
