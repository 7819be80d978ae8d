/*
 * Gives typed access to a view tree whose ConstraintLayout root holds an ImageView, a FrameLayout
 * and a LinearLayout. There is no inflate method, so callers pass an already inflated root to
 * bind. bind resolves each child by id and throws with the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class StickerPreviewBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final FrameLayout previewArea;

  @NonNull
  public final LinearLayout stickerAdd;

  private StickerPreviewBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView preview,
      @NonNull FrameLayout previewArea, @NonNull LinearLayout stickerAdd) {
    this.rootView = rootView;
    this.preview = preview;
    this.previewArea = previewArea;
    this.stickerAdd = stickerAdd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPreviewBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Lookups run preview, preview_area, sticker_add. If preview_area and sticker_add are both
    // missing, the error names preview_area.
    missingId: {
      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.preview_area;
      FrameLayout previewArea = ViewBindings.findChildViewById(rootView, id);
      if (previewArea == null) {
        break missingId;
      }

      id = R.id.sticker_add;
      LinearLayout stickerAdd = ViewBindings.findChildViewById(rootView, id);
      if (stickerAdd == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or the cast throws ClassCastException after
      // all three lookups have succeeded.
      return new StickerPreviewBinding2((ConstraintLayout) rootView, preview, previewArea,
          stickerAdd);
    }
    // getResourceName makes the missing id readable in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
