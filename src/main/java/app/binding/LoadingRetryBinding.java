/*
 * Binds a FrameLayout that contains a loading indicator and a retry TextView. bind resolves both
 * and throws if either is absent. There is no inflate method, so callers supply an already
 * inflated root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class LoadingRetryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView progressBar;

  @NonNull
  public final TextView retryButton;

  private LoadingRetryBinding(@NonNull FrameLayout rootView,
      @NonNull AVLoadingIndicatorView progressBar, @NonNull TextView retryButton) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingRetryBinding bind(@NonNull View rootView) {
    // progress_bar is checked first, so when both views are missing the message names
    // progress_bar. When only retry_button is missing, id has been reassigned and the message
    // names retry_button.
    int id;
    missingId: {
      id = R.id.progress_bar;
      AVLoadingIndicatorView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_button;
      TextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException, after both children
      // were found.
      return new LoadingRetryBinding((FrameLayout) rootView, progressBar, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
