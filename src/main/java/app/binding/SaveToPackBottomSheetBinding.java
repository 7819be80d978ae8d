/*
 * Binds the fragment_save_to_pack_bottom_sheet layout, whose ConstraintLayout root also serves as
 * the container field. inflate creates the views and hands the root to bind. bind finds the other
 * seven descendants in order, covering navigation, actions, an empty-state group, the pack list
 * and a top bar, and builds the binding only when all are present. A missing descendant makes bind
 * throw an exception naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class SaveToPackBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Image view found under R.id.back.
   */
  @NonNull
  public final ImageView back;

  /**
   * The root itself, not a separate child; container and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout done;

  /**
   * ConstraintLayout found under R.id.empty; the emptyImage view is looked up separately under
   * R.id.empty_image.
   */
  @NonNull
  public final ConstraintLayout empty;

  @NonNull
  public final ImageView emptyImage;

  /**
   * LinearLayout found under R.id.new_pack.
   */
  @NonNull
  public final LinearLayout newPack;

  @NonNull
  public final RecyclerView packList;

  /**
   * ConstraintLayout found by an id constant from the com.unity3d.ads R class.
   */
  @NonNull
  public final ConstraintLayout top;

  private SaveToPackBottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ConstraintLayout container, @NonNull LinearLayout done,
      @NonNull ConstraintLayout empty, @NonNull ImageView emptyImage,
      @NonNull LinearLayout newPack, @NonNull RecyclerView packList,
      @NonNull ConstraintLayout top) {
    this.rootView = rootView;
    this.back = back;
    this.container = container;
    this.done = done;
    this.empty = empty;
    this.emptyImage = emptyImage;
    this.newPack = newPack;
    this.packList = packList;
    this.top = top;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveToPackBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only, and attaching happens in the step below so the root is
    // added at most once; true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_save_to_pack_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveToPackBottomSheetBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // Cast rather than looked up, because this field is the root view; a root that is not a
      // ConstraintLayout throws ClassCastException here, before any later lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.done;
      LinearLayout done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.empty;
      ConstraintLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.new_pack;
      LinearLayout newPack = ViewBindings.findChildViewById(rootView, id);
      if (newPack == null) {
        break missingId;
      }

      id = R.id.pack_list;
      RecyclerView packList = ViewBindings.findChildViewById(rootView, id);
      if (packList == null) {
        break missingId;
      }

      // The id is read from the com.unity3d.ads R class instead of the app's R; findChildViewById
      // matches only the integer value against ids in the inflated layout.
      id = com.unity3d.ads.R.id.top;
      ConstraintLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // The root is cast again for the constructor; it is the same object already held as
      // container.
      return new SaveToPackBottomSheetBinding((ConstraintLayout) rootView, back, container, done,
          empty, emptyImage, newPack, packList, top);
    }
    // A failing lookup leaves its id here: if new_pack is absent, the message names R.id.new_pack,
    // and pack_list and top are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
