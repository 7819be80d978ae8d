/*
 * Holds typed references to three FrameLayout children of an inflated layout whose root is also a
 * FrameLayout. A caller either inflates the layout through inflate, which hands the new tree to
 * bind, or passes an existing root view to bind directly. bind resolves every child before calling
 * the private constructor, so each public field is non-null once an instance exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class DialogDeleteConfirmAlertBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout blockBtn;

  @NonNull
  public final FrameLayout cancelBtn;

  @NonNull
  public final FrameLayout container;

  private DialogDeleteConfirmAlertBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout blockBtn, @NonNull FrameLayout cancelBtn,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.blockBtn = blockBtn;
    this.cancelBtn = cancelBtn;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteConfirmAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view itself; attachment happens below
    // only on request, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_delete_confirm_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteConfirmAlertBinding bind(@NonNull View rootView) {
    int id;
    // At the first null lookup the block is left with id still holding that view's ID, so the
    // exception names the first missing view; for example, if block_btn resolves but cancel_btn
    // does not, the message names cancel_btn.
    missingId: {
      id = R.id.block_btn;
      FrameLayout blockBtn = ViewBindings.findChildViewById(rootView, id);
      if (blockBtn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      FrameLayout cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new DialogDeleteConfirmAlertBinding((FrameLayout) rootView, blockBtn, cancelBtn,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
