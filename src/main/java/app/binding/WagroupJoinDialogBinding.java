/*
 * Inflates and binds a dialog layout with a FrameLayout root, a close button, a layer container
 * and three included layers for loading, failure and success. For each included layer, bind finds
 * its root view and wraps it in that layer's own binding. The dialog binding therefore exposes
 * nested bindings rather than raw views. Construction happens only after every lookup and nested
 * bind has returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class WagroupJoinDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Holds the binding made by CenterRetryBinding.bind for the failed_layer view, not the view
   * itself.
   */
  @NonNull
  public final CenterRetryBinding failedLayer;

  @NonNull
  public final FrameLayout layerContainer;

  @NonNull
  public final FrameRootBinding loadingLayer;

  @NonNull
  public final LinearRootBinding successfulLayer;

  private WagroupJoinDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull CenterRetryBinding failedLayer, @NonNull FrameLayout layerContainer,
      @NonNull FrameRootBinding loadingLayer, @NonNull LinearRootBinding successfulLayer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.failedLayer = failedLayer;
    this.layerContainer = layerContainer;
    this.loadingLayer = loadingLayer;
    this.successfulLayer = successfulLayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached so that parent can supply layout params, then attaches by hand; parent must
   * be non-null when attachToParent is true.
   */
  @NonNull
  public static WagroupJoinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_wagroup_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WagroupJoinDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.failed_layer;
      View failedLayer = ViewBindings.findChildViewById(rootView, id);
      if (failedLayer == null) {
        break missingId;
      }
      // Runs right after its view is found, so an exception thrown inside this nested bind
      // surfaces before the layer container and the later layers are checked.
      CenterRetryBinding binding_failedLayer = CenterRetryBinding.bind(failedLayer);

      id = R.id.layer_container;
      FrameLayout layerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layerContainer == null) {
        break missingId;
      }

      id = R.id.loading_layer;
      View loadingLayer = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayer == null) {
        break missingId;
      }
      FrameRootBinding binding_loadingLayer = FrameRootBinding.bind(loadingLayer);

      id = R.id.successful_layer;
      View successfulLayer = ViewBindings.findChildViewById(rootView, id);
      if (successfulLayer == null) {
        break missingId;
      }
      LinearRootBinding binding_successfulLayer = LinearRootBinding.bind(successfulLayer);

      return new WagroupJoinDialogBinding((FrameLayout) rootView, closeButton, binding_failedLayer,
          layerContainer, binding_loadingLayer, binding_successfulLayer);
    }
    // Only ids looked up directly in this method ever reach this message, because id is assigned
    // only for those lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
