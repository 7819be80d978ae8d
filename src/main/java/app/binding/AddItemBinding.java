/*
 * Wraps an inflated layout whose root is a RectFrameLayout and exposes its add_item image view.
 * The only way to build it is bind, which finds the image under the root and either returns a
 * binding or throws.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class AddItemBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout root;

  @NonNull
  public final AppCompatImageView addItem;

  private AddItemBinding(@NonNull RectFrameLayout root, @NonNull AppCompatImageView addItem) {
    this.root = root;
    this.addItem = addItem;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static AddItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Any failed lookup breaks out of this block and skips the return, so control reaches the
    // throw below with id still set to the missing view.
    missingId: {
      id = R.id.add_item;
      AppCompatImageView addItem = ViewBindings.findChildViewById(rootView, id);
      if (addItem == null) {
        break missingId;
      }

      return new AddItemBinding((RectFrameLayout) rootView, addItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
