/*
 * Binds a slider and a percentage label. inflate puts the layout's views into the given parent,
 * and bind looks up seekBar and then percentText below it. The parent is the root, so the binding
 * holds no view of its own beyond the two it looks up.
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
 * View binding of layout bg_opacity.xml.
 */
public final class BgOpacityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView percentText;

  private BgOpacityBinding(@NonNull View rootView, @NonNull SeekBar seekBar, @NonNull TextView percentText) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.percentText = percentText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BgOpacityBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected here by name, before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bg_opacity, parent);
    return bind(parent);
  }

  @NonNull
  public static BgOpacityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The order of lookups decides which id an error reports. If both views are absent, only
      // seek_bar is named, because the block breaks at the first miss.
      id = R.id.percent_text;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      return new BgOpacityBinding(rootView, seekBar, percentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
