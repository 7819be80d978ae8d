/*
 * Gives typed access to the pack_header layout: its FrameLayout root and its one required
 * TextView, container. inflate always inflates detached, adds the view to parent only when asked,
 * and then hands it to bind, which looks up container.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * Binds pack_header, the header of the related-packs list on the pack detail page.
 */
public final class PackHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView container;

  private PackHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than parent, which is what
    // bind needs. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.pack_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackHeaderBinding bind(@NonNull View rootView) {
    TextView container = ViewBindings.findChildViewById(rootView, R.id.container);
    if (container == null) {
      String missingId = rootView.getResources().getResourceName(R.id.container);
      // A layout without the container id fails at once, with the resource name of the missing id
      // in the message.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast to FrameLayout, so a layout with a different root type throws
    // ClassCastException here.
    return new PackHeaderBinding((FrameLayout) rootView, container);
  }
}
