/*
 * Gives typed access to the four children of a FrameLayout cell. The menu is a plain View, the
 * preview is a Fresco SimpleDraweeView, and two text views show the download and share counts.
 * bind looks them up in that order, stops at the first one missing, and reports its id in a
 * NullPointerException. Only when all four are found does it cast the root and build the instance.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

/** Views of the sticker list style -2 cell (view_sl_2): preview, menu, download and share counts. */
public final class StickerPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View menu;

  @NonNull
  public final SimpleDraweeView stickerPreview;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvShare;

  private StickerPreviewBinding(@NonNull FrameLayout rootView, @NonNull View menu,
      @NonNull SimpleDraweeView stickerPreview, @NonNull TextView tvDownload,
      @NonNull TextView tvShare) {
    this.rootView = rootView;
    this.menu = menu;
    this.stickerPreview = stickerPreview;
    this.tvDownload = tvDownload;
    this.tvShare = tvShare;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.menu;
      // menu is typed as plain View, so any view class with this id passes. The typed lookups
      // below throw ClassCastException at the assignment if the found view has another class.
      View menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.sticker_preview;
      SimpleDraweeView stickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreview == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws after every lookup has succeeded.
      return new StickerPreviewBinding((FrameLayout) rootView, menu, stickerPreview, tvDownload,
          tvShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
