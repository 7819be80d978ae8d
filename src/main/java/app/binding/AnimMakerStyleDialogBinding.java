/*
 * Gives typed access to the anim_maker_style_dialog layout, whose LinearLayout root holds a
 * CardView, a RecyclerView and a TextView. inflate builds the view tree and passes it to bind.
 * bind looks up each child by id and builds the binding only when all three are found. Fields are
 * final, so a binding always refers to the tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class AnimMakerStyleDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView editDone;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tips;

  private AnimMakerStyleDialogBinding(@NonNull LinearLayout rootView, @NonNull CardView editDone,
      @NonNull RecyclerView rv, @NonNull TextView tips) {
    this.rootView = rootView;
    this.editDone = editDone;
    this.rv = rv;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimMakerStyleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still lets parent supply layout params. Attachment then happens
    // through addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.anim_maker_style_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimMakerStyleDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Lookups run in the order edit_done, rv, tips. If both edit_done and tips are absent, the
    // message names edit_done.
    missingId: {
      id = R.id.edit_done;
      CardView editDone = ViewBindings.findChildViewById(rootView, id);
      if (editDone == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new AnimMakerStyleDialogBinding((LinearLayout) rootView, editDone, rv, tips);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
