/*
 * Wraps a view tree that is already inflated and has a RelativeLayout root, and keeps typed
 * references to a LinearLayout child and a CardBtn child, each found by id. The class offers no
 * inflate method, so bind is the only entry point and the layout must be inflated elsewhere first.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class CenterRetryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout center;

  @NonNull
  public final CardBtn retryButton;

  private CenterRetryBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout center,
      @NonNull CardBtn retryButton) {
    this.rootView = rootView;
    this.center = center;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CenterRetryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The center id is resolved from a library's R class rather than the app's, so this lookup
      // succeeds only if the layout gives the view that same id.
      id = com.applovin.sdk.R.id.center;
      LinearLayout center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      id = R.id.retry_button;
      CardBtn retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The root cast runs only after both children are found, and any root type other than
      // RelativeLayout throws ClassCastException.
      return new CenterRetryBinding((RelativeLayout) rootView, center, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
