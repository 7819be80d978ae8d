/*
 * Binds a gallery screen layout with a title row holding a close icon and title text, a content
 * frame, and an empty state with an allow button. inflate creates the view tree and passes it to
 * bind. bind looks up each required child in order and builds the binding only when all are found.
 * The first absent child makes it throw with that view's resource name. The root is also exposed a
 * second time under the linearLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class MakePackGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView allowButton;

  @NonNull
  public final LinearLayout contentEmpty;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final FrameLayout empty;

  @NonNull
  public final ImageView galleryClose;

  @NonNull
  public final TextView galleryTv;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout titleContainer;

  private MakePackGalleryBinding(@NonNull LinearLayout rootView, @NonNull CardView allowButton,
      @NonNull LinearLayout contentEmpty, @NonNull FrameLayout contentLayout,
      @NonNull FrameLayout empty, @NonNull ImageView galleryClose, @NonNull TextView galleryTv,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.contentEmpty = contentEmpty;
    this.contentLayout = contentLayout;
    this.empty = empty;
    this.galleryClose = galleryClose;
    this.galleryTv = galleryTv;
    this.linearLayout = linearLayout;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MakePackGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens below through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_make_pack_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MakePackGalleryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the shared error path with id
    // still set to the view that was not found.
    missingId: {
      id = R.id.allow_btn;
      CardView allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.content_empty;
      LinearLayout contentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentEmpty == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.empty;
      FrameLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.gallery_close;
      ImageView galleryClose = ViewBindings.findChildViewById(rootView, id);
      if (galleryClose == null) {
        break missingId;
      }

      id = R.id.gallery_tv;
      TextView galleryTv = ViewBindings.findChildViewById(rootView, id);
      if (galleryTv == null) {
        break missingId;
      }

      // No lookup is made here, because this is the root itself cast to LinearLayout. It cannot be
      // missing, so it sits outside the id checks and leaves id unchanged.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root appears twice in this call, as rootView and as linearLayout, so both fields refer
      // to the same view object.
      return new MakePackGalleryBinding((LinearLayout) rootView, allowButton, contentEmpty,
          contentLayout, empty, galleryClose, galleryTv, linearLayout, titleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
