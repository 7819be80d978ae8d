/*
 * Provides typed access to the views of the pack-creation dialog layout. inflate creates
 * dialog_pack_create and passes its root to bind, which collects an add button, a
 * search-permission checkbox and its label, a back button, a done text and an input field. The
 * container field is the root itself rather than a separate child, so it and getRoot return the
 * same view. Binding fails with a NullPointerException naming the first required id that is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class PackCreateDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addButton;

  /**
   * Same object as rootView; no lookup is done for it, so it can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatCheckBox allowSearchCheckBox;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView doneText;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView allowSearchText;

  private PackCreateDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addButton,
      @NonNull ConstraintLayout container, @NonNull AppCompatCheckBox allowSearchCheckBox,
      @NonNull ImageView backButton, @NonNull TextView doneText, @NonNull EditText editText,
      @NonNull TextView allowSearchText) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.container = container;
    this.allowSearchCheckBox = allowSearchCheckBox;
    this.backButton = backButton;
    this.doneText = doneText;
    this.editText = editText;
    this.allowSearchText = allowSearchText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackCreateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the dialog root itself, which bind needs;
    // parent, when given, still provides layout params before the optional manual addView.
    View root = inflater.inflate(R.layout.dialog_pack_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackCreateDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.add_btn;
      TextView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // This cast runs before the remaining lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException even when the later views are all present.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.new_allow_search;
      AppCompatCheckBox allowSearchCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (allowSearchCheckBox == null) {
        break missingId;
      }

      id = R.id.new_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.new_done;
      TextView doneText = ViewBindings.findChildViewById(rootView, id);
      if (doneText == null) {
        break missingId;
      }

      id = R.id.new_edt;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.tv_allow_search;
      TextView allowSearchText = ViewBindings.findChildViewById(rootView, id);
      if (allowSearchText == null) {
        break missingId;
      }

      // rootView is cast again here; both casts yield the same reference that container already
      // holds.
      return new PackCreateDialogBinding((ConstraintLayout) rootView, addButton, container,
          allowSearchCheckBox, backButton, doneText, editText, allowSearchText);
    }
    // If new_done were missing, id would hold its value here and the message would end in
    // id/new_done.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
