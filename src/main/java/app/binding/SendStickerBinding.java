/*
 * Inflates the send-sticker dialog layout and binds eleven views under a FrameLayout root: an ad
 * badge image, two ad frames, a loading indicator, a loading panel and its state text, a content
 * panel, two RecyclerViews, a close image and a tips text. inflate builds the view tree and hands
 * it to bind. bind looks the views up one at a time and builds the binding only when all eleven
 * are present. Otherwise it throws with the first id that was missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class SendStickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adLayout;

  /**
   * The adRoot field maps to the adroot id, which has no underscore, so a layout id of ad_root
   * would not match.
   */
  @NonNull
  public final FrameLayout adRoot;

  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ConstraintLayout loading;

  @NonNull
  public final TextView loadingState;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RecyclerView rvFunction;

  @NonNull
  public final TextView tips;

  /**
   * The constructor is private, and bind is its only caller, passing the views in the same order
   * as the fields.
   */
  private SendStickerBinding(@NonNull FrameLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adLayout, @NonNull FrameLayout adRoot,
      @NonNull AVLoadingIndicatorView animationView, @NonNull ImageView close,
      @NonNull ConstraintLayout content, @NonNull ConstraintLayout loading,
      @NonNull TextView loadingState, @NonNull RecyclerView rv, @NonNull RecyclerView rvFunction,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.adRoot = adRoot;
    this.animationView = animationView;
    this.close = close;
    this.content = content;
    this.loading = loading;
    this.loadingState = loadingState;
    this.rv = rv;
    this.rvFunction = rvFunction;
    this.tips = tips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the dialog's FrameLayout as the returned view, and the
    // parent, if any, only supplies layout params. When attachToParent is true the parent must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_send_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendStickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adroot;
      FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.animation_view;
      // The assignment casts the found view to AVLoadingIndicatorView, so a view of another class
      // under this id throws ClassCastException instead of taking the missing-id path.
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The content id is resolved from a library's R class instead of the app's, so the layout
      // must declare that same id.
      id = com.applovin.sdk.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.loading;
      ConstraintLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_state;
      TextView loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rv_function;
      RecyclerView rvFunction = ViewBindings.findChildViewById(rootView, id);
      if (rvFunction == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // All eleven lookups have succeeded by this point, and the FrameLayout cast on the root is
      // the last check that can fail.
      return new SendStickerBinding((FrameLayout) rootView, adBadge, adLayout, adRoot,
          animationView, close, content, loading, loadingState, rv, rvFunction, tips);
    }
    // For example, with rv present but rv_function absent, id was last set to R.id.rv_function, so
    // that resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
