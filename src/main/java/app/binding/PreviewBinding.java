/*
 * Binds a layout whose FrameLayout root holds a SimpleDraweeView preview. bind is the only way to
 * create it and throws if the preview child is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public final class PreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SimpleDraweeView preview;

  private PreviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.container = container;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewBinding bind(@NonNull View rootView) {
    // The container is the root itself, since the child lookup only searches below the root. It is
    // then passed as both rootView and container.
    FrameLayout container = (FrameLayout) rootView;
    SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, R.id.preview);
    if (preview == null) {
      // The message carries the full resource name of the preview id, which makes a layout without
      // that child easy to identify.
      String missingId = rootView.getResources().getResourceName(R.id.preview);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new PreviewBinding(container, container, preview);
  }
}
