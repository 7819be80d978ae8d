/*
 * Binds a row with a text label and an image preview. inflate adds the layout into the given
 * parent, and bind looks up label and then preview beneath it. The parent serves as root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout item_quotes_widget_background_setting.xml.
 */
public final class ItemQuotesWidgetBackgroundSettingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView preview;

  private ItemQuotesWidgetBackgroundSettingBinding(@NonNull View rootView, @NonNull TextView label, @NonNull ImageView preview) {
    this.rootView = rootView;
    this.label = label;
    this.preview = preview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuotesWidgetBackgroundSettingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent fails here, with the message parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.item_quotes_widget_background_setting, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemQuotesWidgetBackgroundSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // label is also looked up by ItemQuotesWidgetSettingBinding. The search returns the first
      // match among rootView's children, so each binding must be given only the subtree of its own
      // row.
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new ItemQuotesWidgetBackgroundSettingBinding(rootView, label, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
