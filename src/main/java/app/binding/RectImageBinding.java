/*
 * Binds a layout whose root is a RectFrameLayout to its single ImageView child with the id
 * imageview. Only bind is offered, so the caller inflates the view and passes its root in; a
 * missing child causes a NullPointerException naming the id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class RectImageBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  private RectImageBinding(@NonNull RectFrameLayout rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RectImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageview;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the passed view is not a RectFrameLayout,
      // even when the child lookup succeeded.
      return new RectImageBinding((RectFrameLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
