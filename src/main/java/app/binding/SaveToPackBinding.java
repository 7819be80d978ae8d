/*
 * Binds the save-to-pack screen layout, which exposes no child views, only its ConstraintLayout
 * root. The one-argument inflate forwards a null parent without attaching. The three-argument
 * inflate builds the root unattached before bind wraps it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.style.sticker.R;

import java.util.Objects;

public final class SaveToPackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SaveToPackBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveToPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveToPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_save_to_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveToPackBinding bind(@NonNull View rootView) {
    // There are no children to look up, so a null root is rejected at once with a
    // NullPointerException naming rootView. A root that is not a ConstraintLayout fails the cast
    // that follows.
    Objects.requireNonNull(rootView, "rootView");
    return new SaveToPackBinding((ConstraintLayout) rootView);
  }
}
