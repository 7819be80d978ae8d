/*
 * Binds a layout whose LinearLayout root holds one required text view, changeButton. The
 * one-argument inflate passes no parent and no attach. The three-argument form inflates
 * unattached, adds the root to parent when asked, and hands it to bind. bind either throws
 * NullPointerException naming the missing resource or casts the root and builds the instance.
 */
package app.bookmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of bookmark_tip.xml.
 */
public final class BookmarkTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changeButton;

  private BookmarkTipBinding(@NonNull LinearLayout rootView, @NonNull TextView changeButton) {
    this.rootView = rootView;
    this.changeButton = changeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkTipBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookmark_tip, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkTipBinding bind(@NonNull View rootView) {
    TextView changeButton = ViewBindings.findChildViewById(rootView, R.id.change_button);
    if (changeButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.change_button));
    }
    return new BookmarkTipBinding((LinearLayout) rootView, changeButton);
  }
}
