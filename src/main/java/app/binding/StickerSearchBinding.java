/*
 * Gives typed access to the eleven required views of a sticker search screen whose root is a
 * ConstraintLayout. Callers inflate the layout themselves and pass its root to bind, the only
 * factory. bind checks each id in a fixed order and throws naming the first missing one, so any
 * instance it returns has every field set. The fields are final, so each reference stays the same
 * for the life of the binding.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class StickerSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot with the narrower ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText input;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final ConstraintLayout searchBar;

  @NonNull
  public final ConstraintLayout searchContainer;

  @NonNull
  public final RecyclerView stickerList;

  /**
   * Both text creator containers are FrameLayouts with distinct ids, and both are required; a
   * layout providing only one fails bind.
   */
  @NonNull
  public final FrameLayout textCreatorContainer;

  @NonNull
  public final FrameLayout textCreatorContainerClick;

  @NonNull
  public final ConstraintLayout titleBar;

  private StickerSearchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ImageView deleteButton, @NonNull ImageView searchIcon, @NonNull EditText input,
      @NonNull FrameLayout loading, @NonNull ConstraintLayout searchBar,
      @NonNull ConstraintLayout searchContainer, @NonNull RecyclerView stickerList,
      @NonNull FrameLayout textCreatorContainer,
      @NonNull FrameLayout textCreatorContainerClick, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.back = back;
    this.deleteButton = deleteButton;
    this.searchIcon = searchIcon;
    this.input = input;
    this.loading = loading;
    this.searchBar = searchBar;
    this.searchContainer = searchContainer;
    this.stickerList = stickerList;
    this.textCreatorContainer = textCreatorContainer;
    this.textCreatorContainerClick = textCreatorContainerClick;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be already inflated and be a ConstraintLayout for the final cast.
   */
  @NonNull
  public static StickerSearchBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // id always holds the lookup in progress. Example: if back, del and ic_search are found but
    // input is missing, the block exits with id equal to R.id.input, and the exception names it.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // Several ids differ from their field names: del becomes deleteButton, ic_search becomes
      // searchIcon, and later sticker_rv becomes stickerList. Edits to the layout must keep these
      // ids.
      id = R.id.del;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.ic_search;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = com.applovin.sdk.R.id.search_bar;
      ConstraintLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_container;
      ConstraintLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.sticker_rv;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      id = R.id.text_creator_container;
      FrameLayout textCreatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (textCreatorContainer == null) {
        break missingId;
      }

      id = R.id.text_creator_container_click;
      FrameLayout textCreatorContainerClick = ViewBindings.findChildViewById(rootView, id);
      if (textCreatorContainerClick == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after all lookups
      // have succeeded.
      return new StickerSearchBinding((ConstraintLayout) rootView, back, deleteButton, searchIcon,
          input, loading, searchBar, searchContainer, stickerList, textCreatorContainer,
          textCreatorContainerClick, titleBar);
    }
    // Reached only through a break; the message carries the readable name of the first id that
    // could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
