/*
 * Binds the views of the fragment_editor_save layout to typed fields. inflate builds the view tree
 * and hands it to bind, which looks up each required child by id in a fixed order and builds the
 * binding only when all are found. The first absent id stops the lookup and is reported by
 * resource name in a NullPointerException. Fields are final and set once by the private
 * constructor, so an instance holds the root and eighteen child views.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

/**
 * Binds fragment_editor_save, the save screen's content (EditorSaveFragment); the activity's own
 * frame is app.binding.EditorSaveBinding.
 */
public final class EditorSaveBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot; bind casts the root view to FrameLayout, so the
   * layout's top element has to be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addTagText;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final LinearLayout doubleContainer;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final SimpleDraweeView imageLeft;

  @NonNull
  public final SimpleDraweeView imageRight;

  @NonNull
  public final FrameLayout multiContainer;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final SwitchCompat publicSwitch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout saveButton;

  @NonNull
  public final TextView saveToPack;

  @NonNull
  public final FrameLayout sendParent;

  @NonNull
  public final FrameLayout singleContainer;

  @NonNull
  public final SimpleDraweeView singleImage;

  @NonNull
  public final LinearLayout tagContainer;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument arrives null from
   * there.
   */
  private EditorSaveBinding(@NonNull FrameLayout rootView, @NonNull TextView addTagText, @NonNull ImageView backButton, @NonNull LinearLayout bottomLayout, @NonNull ConstraintLayout contentRoot, @NonNull LinearLayout doubleContainer, @NonNull TextView editButton, @NonNull SimpleDraweeView imageLeft, @NonNull SimpleDraweeView imageRight, @NonNull FrameLayout multiContainer, @NonNull TextView primaryText, @NonNull SwitchCompat publicSwitch, @NonNull RecyclerView recyclerView, @NonNull FrameLayout saveButton, @NonNull TextView saveToPack, @NonNull FrameLayout sendParent, @NonNull FrameLayout singleContainer, @NonNull SimpleDraweeView singleImage, @NonNull LinearLayout tagContainer) {
    this.rootView = rootView;
    this.addTagText = addTagText;
    this.backButton = backButton;
    this.bottomLayout = bottomLayout;
    this.contentRoot = contentRoot;
    this.doubleContainer = doubleContainer;
    this.editButton = editButton;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.multiContainer = multiContainer;
    this.primaryText = primaryText;
    this.publicSwitch = publicSwitch;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
    this.saveToPack = saveToPack;
    this.sendParent = sendParent;
    this.singleContainer = singleContainer;
    this.singleImage = singleImage;
    this.tagContainer = tagContainer;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower FrameLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not resolved against any
    // container and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the view is bound before it joins the
    // parent, while the parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_editor_save, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorSaveBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call straight to the
    // error at the end.
    missingId: {
      // Ids are checked in alphabetical order of their names, so when several views are absent the
      // first in that order is reported.
      id = R.id.add_tag_text;
      // findChildViewById searches below the root for the id; a null result means the layout has
      // no such view.
      TextView addTagText = ViewBindings.findChildViewById(rootView, id);
      if (addTagText == null) {
        // Leaving the block here skips every later lookup; only the first absent id is reported.
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.content_root;
      ConstraintLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.double_container;
      LinearLayout doubleContainer = ViewBindings.findChildViewById(rootView, id);
      if (doubleContainer == null) {
        break missingId;
      }

      id = R.id.edit_button;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.image_left;
      SimpleDraweeView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.image_right;
      SimpleDraweeView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.multi_container;
      FrameLayout multiContainer = ViewBindings.findChildViewById(rootView, id);
      if (multiContainer == null) {
        break missingId;
      }

      id = R.id.primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.public_switch;
      SwitchCompat publicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (publicSwitch == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.save_button;
      FrameLayout saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.save_to_pack;
      TextView saveToPack = ViewBindings.findChildViewById(rootView, id);
      if (saveToPack == null) {
        break missingId;
      }

      id = R.id.send_parent;
      FrameLayout sendParent = ViewBindings.findChildViewById(rootView, id);
      if (sendParent == null) {
        break missingId;
      }

      id = R.id.single_container;
      FrameLayout singleContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleContainer == null) {
        break missingId;
      }

      id = R.id.single_image;
      SimpleDraweeView singleImage = ViewBindings.findChildViewById(rootView, id);
      if (singleImage == null) {
        break missingId;
      }

      id = R.id.tag_container;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException if the root is another view type.
      return new EditorSaveBinding((FrameLayout) rootView, addTagText, backButton, bottomLayout, contentRoot, doubleContainer, editButton, imageLeft, imageRight, multiContainer, primaryText, publicSwitch, recyclerView, saveButton, saveToPack, sendParent, singleContainer, singleImage, tagContainer);
    }
    // Reaching this line means a break fired; id still holds the absent view's id, which is turned
    // into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names the absent view, showing which id the layout lacks for this binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
