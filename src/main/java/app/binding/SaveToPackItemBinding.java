/*
 * Binds one row of a save-to-pack list made of a radio button, the pack name text, a second text
 * label and an image view. inflate creates the row and forwards it to bind. bind finds the four
 * children in a fixed order and either returns the binding or throws an error naming the first one
 * not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class SaveToPackItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView packIsAnim;

  @NonNull
  public final TextView packName;

  @NonNull
  public final TextView packNums;

  @NonNull
  public final AppCompatRadioButton radioButton;

  private SaveToPackItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView packIsAnim,
      @NonNull TextView packName, @NonNull TextView packNums,
      @NonNull AppCompatRadioButton radioButton) {
    this.rootView = rootView;
    this.packIsAnim = packIsAnim;
    this.packName = packName;
    this.packNums = packNums;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveToPackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the row take layout params suited to that
    // parent. The actual attach is left to the caller or to the addView below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_save_to_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveToPackItemBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so that after a break the getResourceName call below describes
    // exactly the child that could not be found.
    int id;
    missingId: {
      id = R.id.pack_is__anim;
      ImageView packIsAnim = ViewBindings.findChildViewById(rootView, id);
      if (packIsAnim == null) {
        break missingId;
      }

      id = R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.pack_nums;
      TextView packNums = ViewBindings.findChildViewById(rootView, id);
      if (packNums == null) {
        break missingId;
      }

      id = R.id.radio_button;
      AppCompatRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed, and the root must be a ConstraintLayout or the
      // cast throws.
      return new SaveToPackItemBinding((ConstraintLayout) rootView, packIsAnim, packName, packNums,
          radioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
