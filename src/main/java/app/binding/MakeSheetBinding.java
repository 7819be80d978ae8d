/*
 * Wraps a layout whose ConstraintLayout root holds a CardView, a RecyclerView and a LinearLayout,
 * and also exposes the root a second time as container. inflate builds the tree and passes it to
 * bind, which resolves the three children by id and throws naming the first that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class MakeSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView allowBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout emptyView;

  /**
   * Same object as the root, so getRoot and this field return one view.
   */
  @NonNull
  public final ConstraintLayout container;

  private MakeSheetBinding(@NonNull ConstraintLayout rootView, @NonNull CardView allowBtn,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout emptyView,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.allowBtn = allowBtn;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MakeSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater. With attachToParent true, the parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.make_sheet_main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MakeSheetBinding bind(@NonNull View rootView) {
    // Remembers the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.allow_btn;
      CardView allowBtn = ViewBindings.findChildViewById(rootView, id);
      if (allowBtn == null) {
        break missingId;
      }

      // The lookup is scoped to this root's descendants, so the content_rv id is found only inside
      // this tree.
      id = R.id.content_rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The root layout doubles as the container view.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The root was already cast for container above, so a root that is not a ConstraintLayout
      // fails there before reaching this line.
      return new MakeSheetBinding((ConstraintLayout) rootView, allowBtn, recyclerView, emptyView,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
