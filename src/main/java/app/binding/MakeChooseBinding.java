/*
 * Wraps an already inflated view whose ConstraintLayout root holds a content area and two images.
 * Only bind is offered, so callers must inflate the layout themselves and pass the root in. bind
 * resolves the three children by id, or throws naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class MakeChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentArea;

  @NonNull
  public final ImageView goButton;

  @NonNull
  public final ImageView paintImage;

  /**
   * Only bind calls this, after all three lookups returned non-null views.
   */
  private MakeChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentArea, @NonNull ImageView goButton,
      @NonNull ImageView paintImage) {
    this.rootView = rootView;
    this.contentArea = contentArea;
    this.goButton = goButton;
    this.paintImage = paintImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MakeChooseBinding bind(@NonNull View rootView) {
    // Remembers the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // findChildViewById searches below the root and skips the root itself, so these ids must
      // belong to descendants.
      id = R.id.make_choose_content_area;
      ConstraintLayout contentArea = ViewBindings.findChildViewById(rootView, id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.make_choose_go;
      ImageView goButton = ViewBindings.findChildViewById(rootView, id);
      if (goButton == null) {
        break missingId;
      }

      id = R.id.make_choose_paint_ima;
      ImageView paintImage = ViewBindings.findChildViewById(rootView, id);
      if (paintImage == null) {
        break missingId;
      }

      return new MakeChooseBinding((ConstraintLayout) rootView, contentArea, goButton, paintImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If make_choose_go is missing, the message ends in id/make_choose_go and
    // make_choose_paint_ima is never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
