/*
 * Binds the single pick view of the image background editor. inflate adds the layout into the
 * given parent, and bind finds pickView below it, keeping the parent as root.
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
 * View binding of layout bg_img.xml.
 */
public final class BgImgBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView pickView;

  private BgImgBinding(@NonNull View rootView, @NonNull TextView pickView) {
    this.rootView = rootView;
    this.pickView = pickView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BgImgBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bg_img, parent);
    return bind(parent);
  }

  @NonNull
  public static BgImgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pick_view;
      // findChildViewById is generic, so the cast to TextView happens at this assignment. A view
      // of another class under this id throws ClassCastException rather than returning null.
      TextView pickView = ViewBindings.findChildViewById(rootView, id);
      if (pickView == null) {
        break missingId;
      }

      return new BgImgBinding(rootView, pickView);
    }
    // Runs only after a break. getResourceName turns the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
