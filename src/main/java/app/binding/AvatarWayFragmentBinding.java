/*
 * Wraps the views of the avatar-source layout in typed fields so callers avoid repeated lookups.
 * Either inflate overload builds the layout and hands its root to bind. bind finds each required
 * child by id and builds the object through the private constructor, so every public field is
 * non-null once construction succeeds. A layout missing any of the seven children makes bind throw
 * instead of returning a partial binding.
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

public final class AvatarWayFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed as ConstraintLayout because bind casts the view it receives
   * to that type; getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow cameraFlow;

  @NonNull
  public final Flow galleryFlow;

  @NonNull
  public final AppCompatImageView nextCamera;

  @NonNull
  public final AppCompatImageView nextGallery;

  @NonNull
  public final View placeholder;

  @NonNull
  public final AppCompatTextView tipsCamera;

  @NonNull
  public final AppCompatTextView tipsGallery;

  private AvatarWayFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow cameraFlow, @NonNull Flow galleryFlow,
      @NonNull AppCompatImageView nextCamera, @NonNull AppCompatImageView nextGallery,
      @NonNull View placeholder, @NonNull AppCompatTextView tipsCamera,
      @NonNull AppCompatTextView tipsGallery) {
    this.rootView = rootView;
    this.cameraFlow = cameraFlow;
    this.galleryFlow = galleryFlow;
    this.nextCamera = nextCamera;
    this.nextGallery = nextGallery;
    this.placeholder = placeholder;
    this.tipsCamera = tipsCamera;
    this.tipsGallery = tipsGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarWayFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container supplies layout params and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarWayFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params.
    // Attaching is done separately below, so the returned root is always the inflated view and not
    // the parent.
    View root = inflater.inflate(R.layout.fragment_mine_avatar_way, parent, false);
    // Attaching needs a non-null parent; a true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarWayFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id naming
    // the first view that was not found. For example, if camera is found but gallary is not, the
    // exception names gallary.
    missingId: {
      id = R.id.camera;
      // findChildViewById searches the views beneath the root. A view found under this id but of
      // another type fails with ClassCastException at this assignment, before the null check is
      // reached.
      Flow cameraFlow = ViewBindings.findChildViewById(rootView, id);
      if (cameraFlow == null) {
        break missingId;
      }

      id = R.id.gallary;
      Flow galleryFlow = ViewBindings.findChildViewById(rootView, id);
      if (galleryFlow == null) {
        break missingId;
      }

      id = R.id.next_camera;
      AppCompatImageView nextCamera = ViewBindings.findChildViewById(rootView, id);
      if (nextCamera == null) {
        break missingId;
      }

      id = R.id.next_gallary;
      AppCompatImageView nextGallery = ViewBindings.findChildViewById(rootView, id);
      if (nextGallery == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.tips_camera;
      AppCompatTextView tipsCamera = ViewBindings.findChildViewById(rootView, id);
      if (tipsCamera == null) {
        break missingId;
      }

      id = R.id.tips_gallary;
      AppCompatTextView tipsGallery = ViewBindings.findChildViewById(rootView, id);
      if (tipsGallery == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even after all children were found.
      return new AvatarWayFragmentBinding((ConstraintLayout) rootView, cameraFlow, galleryFlow,
          nextCamera, nextGallery, placeholder, tipsCamera, tipsGallery);
    }
    // Converts the numeric id into its package-qualified resource name so the message identifies
    // the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
