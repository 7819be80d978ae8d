/*
 * Binds the fragment_text_anim_creater layout: a ConstraintLayout root holding a WebView, two
 * FrameLayout overlays each with an AVLoadingIndicatorView, and a mask view. inflate creates the
 * tree and passes the root to bind, which requires six children by id and exposes the root a
 * second time as container. A binding is returned only when every lookup succeeds; otherwise bind
 * throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class TextAnimCreaterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView animWebview;

  @NonNull
  public final FrameLayout creating;

  @NonNull
  public final AVLoadingIndicatorView creatingImg;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final AVLoadingIndicatorView loadingImg;

  @NonNull
  public final View mask;

  /**
   * container and the private rootView are the same object, so container is a public typed handle
   * on the root alongside getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  private TextAnimCreaterBinding(@NonNull ConstraintLayout rootView, @NonNull WebView animWebview,
      @NonNull FrameLayout creating, @NonNull AVLoadingIndicatorView creatingImg,
      @NonNull FrameLayout loading, @NonNull AVLoadingIndicatorView loadingImg,
      @NonNull View mask, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.animWebview = animWebview;
    this.creating = creating;
    this.creatingImg = creatingImg;
    this.loading = loading;
    this.loadingImg = loadingImg;
    this.mask = mask;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextAnimCreaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated root rather than parent, which bind
    // needs because it casts its argument to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_text_anim_creater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextAnimCreaterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.anim_webview;
      WebView animWebview = ViewBindings.findChildViewById(rootView, id);
      if (animWebview == null) {
        break missingId;
      }

      id = R.id.creating;
      FrameLayout creating = ViewBindings.findChildViewById(rootView, id);
      if (creating == null) {
        break missingId;
      }

      // creating_img and loading_img share the type AVLoadingIndicatorView, just as creating and
      // loading share FrameLayout. The constructor call must keep their order, or the fields would
      // swap without a compile error.
      id = R.id.creating_img;
      AVLoadingIndicatorView creatingImg = ViewBindings.findChildViewById(rootView, id);
      if (creatingImg == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_img;
      AVLoadingIndicatorView loadingImg = ViewBindings.findChildViewById(rootView, id);
      if (loadingImg == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      // The container is the root view itself
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The first argument and container are the same cast root; a root that is not a
      // ConstraintLayout throws ClassCastException before any binding exists.
      return new TextAnimCreaterBinding((ConstraintLayout) rootView, animWebview, creating,
          creatingImg, loading, loadingImg, mask, container);
    }
    // Reached only through a break, so id holds the first view not found; getResourceName gives
    // its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
