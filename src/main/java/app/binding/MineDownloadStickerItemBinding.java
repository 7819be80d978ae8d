/*
 * Binds the item_mine_download_sticker layout, a FrameLayout root with four required descendants:
 * a RectFrameLayout container, two image views and a Fresco SimpleDraweeView preview. inflate
 * creates the views and passes the root to bind. bind checks each id in order and only then
 * constructs the binding; the first missing id aborts it with an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class MineDownloadStickerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Container of the RectFrameLayout type from the ads widget package, found under R.id.container.
   */
  @NonNull
  public final RectFrameLayout container;

  /**
   * Image view found under R.id.lock.
   */
  @NonNull
  public final ImageView lock;

  /**
   * Image view found under R.id.more.
   */
  @NonNull
  public final ImageView more;

  /**
   * Fresco SimpleDraweeView found under R.id.preview; its type must match the layout's view, or
   * the generic lookup fails with ClassCastException at assignment.
   */
  @NonNull
  public final SimpleDraweeView preview;

  private MineDownloadStickerItemBinding(@NonNull FrameLayout rootView,
      @NonNull RectFrameLayout container, @NonNull ImageView lock, @NonNull ImageView more,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.container = container;
    this.lock = lock;
    this.more = more;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineDownloadStickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; the root is attached by the explicit addView
    // below, and true with a null parent fails there.
    View root = inflater.inflate(R.layout.item_mine_download_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineDownloadStickerItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.container;
      RectFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException after all four
      // children were found.
      return new MineDownloadStickerItemBinding((FrameLayout) rootView, container, lock, more,
          preview);
    }
    // If preview alone is missing, the first three lookups pass and id is left at R.id.preview for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
