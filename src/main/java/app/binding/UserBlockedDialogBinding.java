/*
 * Binds a dialog layout that exposes only its FrameLayout root, with no child views to look up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.style.sticker.R;

import java.util.Objects;

public final class UserBlockedDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private UserBlockedDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserBlockedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here, and a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_user_blocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserBlockedDialogBinding bind(@NonNull View rootView) {
    // The null check fails with an explicit message before the cast, and a root of any other type
    // still fails with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    return new UserBlockedDialogBinding((FrameLayout) rootView);
  }
}
