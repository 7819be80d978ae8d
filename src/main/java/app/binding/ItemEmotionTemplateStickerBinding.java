/*
 * Binds a one-view list item whose RectFrameLayout root holds a single SimpleDraweeView preview.
 * Only bind is offered, so the caller must inflate the item layout and pass in its root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class ItemEmotionTemplateStickerBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final SimpleDraweeView preview;

  private ItemEmotionTemplateStickerBinding(@NonNull RectFrameLayout rootView,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmotionTemplateStickerBinding bind(@NonNull View rootView) {
    int id = R.id.preview;
    SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
    // A missing preview is reported by its resource name in a NullPointerException instead of
    // producing a binding with a null field.
    if (preview == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a RectFrameLayout or this cast throws.
    return new ItemEmotionTemplateStickerBinding((RectFrameLayout) rootView, preview);
  }
}
