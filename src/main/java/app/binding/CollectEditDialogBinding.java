/*
 * Holds typed, final references to the views of the dlg_collect_edit layout, so callers can reach
 * them without their own id lookups. Both inflate methods end in bind. bind looks up each required
 * child by id in a fixed order, then either builds the binding around the ConstraintLayout root or
 * throws a NullPointerException naming the first id it could not find. Instances come only from
 * bind, because the constructor is private.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class CollectEditDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow del;

  @NonNull
  public final Flow edit;

  @NonNull
  public final AppCompatImageView nextCamera;

  @NonNull
  public final AppCompatImageView nextGallary;

  @NonNull
  public final View placeholder;

  @NonNull
  public final AppCompatTextView tipsDel;

  @NonNull
  public final AppCompatTextView tipsEdit;

  /**
   * Private, so every instance passes through bind's null checks. Each argument is stored
   * unchanged in a final field.
   */
  private CollectEditDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Flow del,
      @NonNull Flow edit, @NonNull AppCompatImageView nextCamera,
      @NonNull AppCompatImageView nextGallary, @NonNull View placeholder,
      @NonNull AppCompatTextView tipsDel, @NonNull AppCompatTextView tipsEdit) {
    this.rootView = rootView;
    this.del = del;
    this.edit = edit;
    this.nextCamera = nextCamera;
    this.nextGallary = nextGallary;
    this.placeholder = placeholder;
    this.tipsDel = tipsDel;
    this.tipsEdit = tipsEdit;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, the type bind casts the root to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params derived from a parent and stays
   * detached until the caller adds it.
   */
  @NonNull
  public static CollectEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from it while still
    // returning the inflated root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.dlg_collect_edit, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectEditDialogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // The label and the String after the block share the name missingId; Java keeps labels in a
    // separate namespace, so they don't clash.
    missingId: {
      id = R.id.del;
      Flow del = ViewBindings.findChildViewById(rootView, R.id.del);
      if (del == null) {
        break missingId;
      }

      id = R.id.edit;
      Flow edit = ViewBindings.findChildViewById(rootView, R.id.edit);
      if (edit == null) {
        break missingId;
      }

      id = R.id.next_camera;
      AppCompatImageView nextCamera = ViewBindings.findChildViewById(rootView, R.id.next_camera);
      if (nextCamera == null) {
        break missingId;
      }

      id = R.id.next_gallary;
      AppCompatImageView nextGallary = ViewBindings.findChildViewById(rootView, R.id.next_gallary);
      if (nextGallary == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, R.id.placeholder);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.tips_del;
      AppCompatTextView tipsDel = ViewBindings.findChildViewById(rootView, R.id.tips_del);
      if (tipsDel == null) {
        break missingId;
      }

      id = R.id.tips_edit;
      AppCompatTextView tipsEdit = ViewBindings.findChildViewById(rootView, R.id.tips_edit);
      if (tipsEdit == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast requires the inflated root to be a
      // ConstraintLayout; otherwise a ClassCastException is thrown here.
      return new CollectEditDialogBinding((ConstraintLayout) rootView, del, edit, nextCamera,
          nextGallary, placeholder, tipsDel, tipsEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
