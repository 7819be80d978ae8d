/*
 * Binds an already inflated item view, rooted at a ConstraintLayout, to six required children: two
 * images, a card, an inner ConstraintLayout, a plain background view and a text view. There is no
 * inflate method here, so the caller inflates the layout and passes the root to bind. bind checks
 * each child in turn and throws on the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class ForbidItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icForbid;

  @NonNull
  public final ImageView img;

  @NonNull
  public final CardView imgBg;

  @NonNull
  public final ConstraintLayout imgParent;

  @NonNull
  public final View itemBg;

  @NonNull
  public final TextView noStyle;

  /**
   * Private, so bind is the only way to get an instance, and bind calls this only after every
   * lookup returned non-null.
   */
  private ForbidItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icForbid,
      @NonNull ImageView img, @NonNull CardView imgBg, @NonNull ConstraintLayout imgParent,
      @NonNull View itemBg, @NonNull TextView noStyle) {
    this.rootView = rootView;
    this.icForbid = icForbid;
    this.img = img;
    this.imgBg = imgBg;
    this.imgParent = imgParent;
    this.itemBg = itemBg;
    this.noStyle = noStyle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForbidItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so when a break leaves the block, id still names
    // the view that failed.
    missingId: {
      id = R.id.ic_forbid;
      ImageView icForbid = ViewBindings.findChildViewById(rootView, id);
      if (icForbid == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_bg;
      CardView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.img_parent;
      ConstraintLayout imgParent = ViewBindings.findChildViewById(rootView, id);
      if (imgParent == null) {
        break missingId;
      }

      id = R.id.item_bg;
      View itemBg = ViewBindings.findChildViewById(rootView, id);
      if (itemBg == null) {
        break missingId;
      }

      id = R.id.no_style;
      TextView noStyle = ViewBindings.findChildViewById(rootView, id);
      if (noStyle == null) {
        break missingId;
      }

      return new ForbidItemBinding((ConstraintLayout) rootView, icForbid, img, imgBg, imgParent,
          itemBg, noStyle);
    }
    // Only the first missing child is reported: if ic_forbid and img are both absent, the message
    // names ic_forbid, in the form package:id/ic_forbid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
