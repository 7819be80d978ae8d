/*
 * Wraps an already inflated FrameLayout root holding a FrameLayout click_container and a TextView
 * title. There is no inflate method, so callers must obtain the view elsewhere and pass it to
 * bind.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class ClickContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout clickContainer;

  @NonNull
  public final TextView title;

  private ClickContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout clickContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.clickContainer = clickContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.click_container;
      FrameLayout clickContainer = ViewBindings.findChildViewById(rootView, id);
      if (clickContainer == null) {
        break missingId;
      }

      // This id is read from the androidx.media R class rather than the app's R. The lookup
      // depends only on the integer value, so the layout's title view must carry the id with that
      // value.
      id = androidx.media.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ClickContainerBinding((FrameLayout) rootView, clickContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
