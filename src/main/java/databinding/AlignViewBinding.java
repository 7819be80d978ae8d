/*
 * Binds the alignment editor's views. inflate adds the layout's views directly into the given
 * parent, and bind then searches that parent for the align_parent LinearLayout. The parent, not a
 * newly inflated view, becomes the binding root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout view_quotes_text_edit_align.xml.
 */
public final class AlignViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout alignParent;

  private AlignViewBinding(@NonNull View rootView, @NonNull LinearLayout alignParent) {
    this.rootView = rootView;
    this.alignParent = alignParent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AlignViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail with the message parent before anything is
    // inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Two-argument inflate with a non-null parent attaches the inflated views to it, which is why
    // bind receives parent rather than the returned view.
    inflater.inflate(R.layout.view_quotes_text_edit_align, parent);
    return bind(parent);
  }

  @NonNull
  public static AlignViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.align_parent;
      LinearLayout alignParent = ViewBindings.findChildViewById(rootView, id);
      if (alignParent == null) {
        break missingId;
      }

      return new AlignViewBinding(rootView, alignParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
