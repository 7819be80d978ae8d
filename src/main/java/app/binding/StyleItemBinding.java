/*
 * Binds a style list item whose FrameLayout root holds a data container and an empty container,
 * along with count, dot, name, title and preview views. Only bind is offered, and it looks up all
 * seven children by id. Both containers must therefore be in the layout at the same time, and any
 * missing child stops the binding with an exception.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public final class StyleItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final ConstraintLayout dataContainer;

  @NonNull
  public final TextView dot;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final TextView name;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final TextView title;

  private StyleItemBinding(@NonNull FrameLayout rootView, @NonNull TextView count,
      @NonNull ConstraintLayout dataContainer, @NonNull TextView dot,
      @NonNull FrameLayout emptyContainer, @NonNull TextView name,
      @NonNull SimpleDraweeView preview, @NonNull TextView title) {
    this.rootView = rootView;
    this.count = count;
    this.dataContainer = dataContainer;
    this.dot = dot;
    this.emptyContainer = emptyContainer;
    this.name = name;
    this.preview = preview;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StyleItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order and stop at the first miss, leaving that id in id. If count and
    // data_container are found but dot is not, the exception names dot.
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.data_container;
      ConstraintLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.dot;
      TextView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The preview must be a Fresco SimpleDraweeView; any other view type under this id fails the
      // assignment with ClassCastException.
      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The title is looked up through the androidx.media resource class, so the layout must give
      // its title view that id.
      id = androidx.media.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StyleItemBinding((FrameLayout) rootView, count, dataContainer, dot,
          emptyContainer, name, preview, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
