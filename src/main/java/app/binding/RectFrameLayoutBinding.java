/*
 * Gives typed access to a view tree whose root is a RectFrameLayout holding an ImageView and a
 * SimpleDraweeView. There is no inflate method, so the root comes from elsewhere. bind finds both
 * children by id and throws with the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class RectFrameLayoutBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final ImageView lockIv;

  @NonNull
  public final SimpleDraweeView preview;

  private RectFrameLayoutBinding(@NonNull RectFrameLayout rootView, @NonNull ImageView lockIv,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.lockIv = lockIv;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RectFrameLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // lock_iv is checked before preview, so when both are absent the exception names lock_iv.
    missingId: {
      id = R.id.lock_iv;
      ImageView lockIv = ViewBindings.findChildViewById(rootView, id);
      if (lockIv == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The root must be a RectFrameLayout, or this cast throws ClassCastException.
      return new RectFrameLayoutBinding((RectFrameLayout) rootView, lockIv, preview);
    }
    // The failing id is reported by its resource name rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
