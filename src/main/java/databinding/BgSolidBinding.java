/*
 * Binds the colour list of the solid background editor. inflate adds the layout into the given
 * parent, then bind finds the colorList RecyclerView beneath it. The binding's root is the parent
 * that was passed in.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout bg_solid.xml.
 */
public final class BgSolidBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView colorList;

  private BgSolidBinding(@NonNull View rootView, @NonNull RecyclerView colorList) {
    this.rootView = rootView;
    this.colorList = colorList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BgSolidBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value of inflate is ignored; bind works from parent, which now contains the
    // inflated views.
    inflater.inflate(R.layout.bg_solid, parent);
    return bind(parent);
  }

  @NonNull
  public static BgSolidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.color_list;
      // The search starts at rootView's children and covers their subtrees, so the RecyclerView
      // must sit below the parent, not be the parent itself.
      RecyclerView colorList = ViewBindings.findChildViewById(rootView, id);
      if (colorList == null) {
        break missingId;
      }

      return new BgSolidBinding(rootView, colorList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
