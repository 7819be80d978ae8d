/*
 * Binds a list-item view whose root is a RectFrameLayout, finding a selection badge with its count
 * text, two selection backgrounds and a sticker preview under that root. There is no inflate
 * method, so callers inflate the item layout themselves and pass its root to bind. A missing child
 * aborts binding with a NullPointerException that names its resource id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class GarroBexItemBinding implements ViewBinding {
  /**
   * Typed as RectFrameLayout so getRoot returns that subtype without a further cast by callers.
   */
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final FrameLayout selectBadge;

  @NonNull
  public final TextView selectNumText;

  @NonNull
  public final ImageView selectedBadgeBg;

  @NonNull
  public final ImageView selectedNormalBg;

  @NonNull
  public final SimpleDraweeView stickerPreview;

  private GarroBexItemBinding(@NonNull RectFrameLayout rootView,
      @NonNull FrameLayout selectBadge, @NonNull TextView selectNumText,
      @NonNull ImageView selectedBadgeBg, @NonNull ImageView selectedNormalBg,
      @NonNull SimpleDraweeView stickerPreview) {
    this.rootView = rootView;
    this.selectBadge = selectBadge;
    this.selectNumText = selectNumText;
    this.selectedBadgeBg = selectedBadgeBg;
    this.selectedNormalBg = selectedNormalBg;
    this.stickerPreview = stickerPreview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GarroBexItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    // The five lookups run in field order; the first miss leaves its id in id and skips the rest.
    missingId: {
      id = R.id.select_badge;
      // findChildViewById returns its result as the declared type, so a view with this id that is
      // not a FrameLayout fails with ClassCastException rather than the missing-view message.
      FrameLayout selectBadge = ViewBindings.findChildViewById(rootView, id);
      if (selectBadge == null) {
        break missingId;
      }

      id = R.id.select_num_tv;
      TextView selectNumText = ViewBindings.findChildViewById(rootView, id);
      if (selectNumText == null) {
        break missingId;
      }

      id = R.id.selected_badge_bg;
      ImageView selectedBadgeBg = ViewBindings.findChildViewById(rootView, id);
      if (selectedBadgeBg == null) {
        break missingId;
      }

      id = R.id.selected_normal_bg;
      ImageView selectedNormalBg = ViewBindings.findChildViewById(rootView, id);
      if (selectedNormalBg == null) {
        break missingId;
      }

      id = R.id.sticker_preview;
      SimpleDraweeView stickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreview == null) {
        break missingId;
      }

      return new GarroBexItemBinding((RectFrameLayout) rootView, selectBadge, selectNumText,
          selectedBadgeBg, selectedNormalBg, stickerPreview);
    }
    // For example, a layout lacking sticker_preview reaches here with id set to that id, and the
    // message ends in id/sticker_preview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
