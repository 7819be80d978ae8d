/*
 * Wraps an inflated view tree with a LinearLayout root and gives typed access to a menu_button
 * frame, a menu_view image, a Fresco SimpleDraweeView preview and an ITextView for time. The class
 * has no inflate method, so bind is the only entry point and the layout must be inflated
 * elsewhere. bind checks the four children in order and throws at the first one that is missing.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.ITextView;
import com.style.sticker.R;

public final class MenuPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout menuButton;

  @NonNull
  public final ImageView menuView;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final ITextView time;

  /**
   * The constructor is private, and bind is its only caller, which passes only views that were
   * found non-null.
   */
  private MenuPreviewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout menuButton,
      @NonNull ImageView menuView, @NonNull SimpleDraweeView preview, @NonNull ITextView time) {
    this.rootView = rootView;
    this.menuButton = menuButton;
    this.menuView = menuView;
    this.preview = preview;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before it searches, so after a break the message names exactly the
      // absent view. For example, if preview is missing, menu_button and menu_view were found and
      // the message names preview.
      id = R.id.menu_button;
      FrameLayout menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menu_view;
      ImageView menuView = ViewBindings.findChildViewById(rootView, id);
      if (menuView == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The time id comes from a media library's R class rather than the app's, so the layout must
      // declare that same id.
      id = androidx.media.R.id.time;
      ITextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new MenuPreviewBinding((LinearLayout) rootView, menuButton, menuView, preview, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
