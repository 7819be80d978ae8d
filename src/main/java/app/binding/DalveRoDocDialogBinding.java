/*
 * Binds a small dialog layout with a FrameLayout root that holds a close control, a re-auth button
 * and a title text. inflate builds the layout and passes its root to bind. bind resolves the three
 * children by id and throws if any is missing, so the constructor only ever receives views that
 * were found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class DalveRoDocDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final CardBtn reAuthButton;

  @NonNull
  public final TextView title;

  private DalveRoDocDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout closeButton, @NonNull CardBtn reAuthButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.reAuthButton = reAuthButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DalveRoDocDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root. A non-null parent only
    // contributes layout params here, and attachToParent true needs one.
    View root = inflater.inflate(R.layout.dialog_wa_sticker_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DalveRoDocDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first miss leaves its id in id for the exception
    // message.
    missingId: {
      id = R.id.close_btn;
      FrameLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.re_auth_btn;
      CardBtn reAuthButton = ViewBindings.findChildViewById(rootView, id);
      if (reAuthButton == null) {
        break missingId;
      }

      // The title is looked up through the androidx.media resource class, so the layout must use
      // that id for this lookup to succeed.
      id = androidx.media.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DalveRoDocDialogBinding((FrameLayout) rootView, closeButton, reAuthButton,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
