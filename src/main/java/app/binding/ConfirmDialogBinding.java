/*
 * Binds a dialog-style layout with a ConstraintLayout root to typed fields for its close
 * background, close icon, two action texts, tips text and title. There is no inflate here, so
 * callers inflate the layout themselves and pass its root to bind. bind checks the six children in
 * order and throws on the first one missing, naming its resource id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Typed as plain View, so any view class carrying the bg_close id satisfies the lookup.
   */
  @NonNull
  public final View bgClose;

  @NonNull
  public final AppCompatImageView icClose;

  @NonNull
  public final AppCompatTextView still;

  @NonNull
  public final AppCompatTextView sure;

  @NonNull
  public final AppCompatTextView tips;

  @NonNull
  public final AppCompatTextView title;

  private ConfirmDialogBinding(@NonNull ConstraintLayout root, @NonNull View bgClose,
      @NonNull AppCompatImageView icClose, @NonNull AppCompatTextView still,
      @NonNull AppCompatTextView sure, @NonNull AppCompatTextView tips,
      @NonNull AppCompatTextView title) {
    this.root = root;
    this.bgClose = bgClose;
    this.icClose = icClose;
    this.still = still;
    this.sure = sure;
    this.tips = tips;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      // Lookups run in constructor-argument order. When several views are missing, only the first
      // in this order is reported; for example, bg_close is named before ic_close.
      id = R.id.bg_close;
      View bgClose = ViewBindings.findChildViewById(rootView, id);
      if (bgClose == null) {
        break missingId;
      }

      id = R.id.ic_close;
      AppCompatImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.still;
      AppCompatTextView still = ViewBindings.findChildViewById(rootView, id);
      if (still == null) {
        break missingId;
      }

      id = R.id.sure;
      AppCompatTextView sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.tips;
      AppCompatTextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // This id comes from the androidx.media R class rather than the app's own, and it must still
      // resolve to a view under the root.
      id = androidx.media.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ConfirmDialogBinding((ConstraintLayout) rootView, bgClose, icClose, still, sure,
          tips, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
