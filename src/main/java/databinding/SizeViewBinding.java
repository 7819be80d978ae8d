/*
 * Binds the view_quotes_text_edit_size layout into a parent supplied by the caller rather than
 * giving it a root of its own. inflate adds the layout's views to parent and then binds parent
 * itself. bind finds decrease, seek_bar, size_value and increase under that root, in that order.
 * It throws a NullPointerException naming the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout view_quotes_text_edit_size.xml.
 */
public final class SizeViewBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or the view passed to bind. It is typed as plain View, so
   * bind needs no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView decrease;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView sizeValue;

  @NonNull
  public final TextView increase;

  private SizeViewBinding(@NonNull View rootView, @NonNull TextView decrease, @NonNull SeekBar seekBar, @NonNull TextView sizeValue, @NonNull TextView increase) {
    this.rootView = rootView;
    this.decrease = decrease;
    this.seekBar = seekBar;
    this.sizeValue = sizeValue;
    this.increase = increase;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parentless overload, because the layout is inflated straight into parent.
   */
  @NonNull
  public static SizeViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at run time, so this explicit check makes a null
    // parent fail here, before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated content to parent.
    inflater.inflate(R.layout.view_quotes_text_edit_size, parent);
    // Binding parent rather than the inflated result means getRoot returns the container the
    // caller passed in.
    return bind(parent);
  }

  @NonNull
  public static SizeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.decrease;
      TextView decrease = ViewBindings.findChildViewById(rootView, id);
      if (decrease == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.size_value;
      TextView sizeValue = ViewBindings.findChildViewById(rootView, id);
      if (sizeValue == null) {
        break missingId;
      }

      id = R.id.increase;
      TextView increase = ViewBindings.findChildViewById(rootView, id);
      if (increase == null) {
        break missingId;
      }

      return new SizeViewBinding(rootView, decrease, seekBar, sizeValue, increase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
