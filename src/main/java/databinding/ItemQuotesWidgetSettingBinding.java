/*
 * Binds a row holding a label, a value text and a line view. inflate adds the layout into the
 * given parent, and bind looks up the three views beneath it in the order label, value, line. The
 * parent passed to inflate becomes the root. As a result, inflating two rows into one parent would
 * bind the first row's views both times.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout item_quotes_widget_setting.xml.
 */
public final class ItemQuotesWidgetSettingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView value;

  @NonNull
  public final View line;

  private ItemQuotesWidgetSettingBinding(@NonNull View rootView, @NonNull TextView label, @NonNull TextView value, @NonNull View line) {
    this.rootView = rootView;
    this.label = label;
    this.value = value;
    this.line = line;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuotesWidgetSettingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.item_quotes_widget_setting, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemQuotesWidgetSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Only reached once label exists. A missing value then leaves id at R.id.value for the
      // message.
      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.line;
      // line is typed as plain View, so any view class under that id is accepted.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      return new ItemQuotesWidgetSettingBinding(rootView, label, value, line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
