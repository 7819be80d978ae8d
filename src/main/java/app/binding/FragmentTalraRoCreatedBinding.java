/*
 * Binds the layout R.layout.fragment_mine_tab_pack_created. Its ConstraintLayout root holds two
 * CardViews, two plain dot Views, a FrameLayout empty_pack_container, a LinearLayout
 * new_pack_style_2, a SwipeRefreshLayout and a RecyclerView rv. inflate passes the root to bind,
 * which resolves the eight children one after another under a single labeled block. The instance
 * is built only after every lookup succeeds. A missing child ends the sequence early with a
 * NullPointerException naming it, so a partly bound instance never exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class FragmentTalraRoCreatedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView createHeader;

  @NonNull
  public final CardView emptyCreateButton;

  /**
   * Typed as plain View, so any view class in the layout satisfies this lookup. Callers get no
   * widget-specific methods without a cast.
   */
  @NonNull
  public final View emptyCreateButtonDot;

  @NonNull
  public final View emptyCreateButtonDot2;

  @NonNull
  public final FrameLayout emptyPackContainer;

  @NonNull
  public final LinearLayout newPackStyle2;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentTalraRoCreatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView createHeader, @NonNull CardView emptyCreateButton,
      @NonNull View emptyCreateButtonDot, @NonNull View emptyCreateButtonDot2,
      @NonNull FrameLayout emptyPackContainer, @NonNull LinearLayout newPackStyle2,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.createHeader = createHeader;
    this.emptyCreateButton = emptyCreateButton;
    this.emptyCreateButtonDot = emptyCreateButtonDot;
    this.emptyCreateButtonDot2 = emptyCreateButtonDot2;
    this.emptyPackContainer = emptyPackContainer;
    this.newPackStyle2 = newPackStyle2;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTalraRoCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated resource is fragment_mine_tab_pack_created, whose name differs from this class
    // name.
    View root = inflater.inflate(R.layout.fragment_mine_tab_pack_created, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTalraRoCreatedBinding bind(@NonNull View rootView) {
    int id;
    // With eight checks in sequence, a layout lacking, say, new_pack_style_2 passes the first five
    // lookups and breaks at the sixth. The message then names new_pack_style_2; refresh_layout and
    // rv are never looked up.
    missingId: {
      id = R.id.create_header;
      CardView createHeader = ViewBindings.findChildViewById(rootView, id);
      if (createHeader == null) {
        break missingId;
      }

      id = R.id.empty_create_button;
      CardView emptyCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButton == null) {
        break missingId;
      }

      id = R.id.empty_create_button_dot;
      View emptyCreateButtonDot = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButtonDot == null) {
        break missingId;
      }

      // This id is distinct from the one above. The two dot views are separate children, and both
      // are required.
      id = R.id.empty_create_button_dot_2;
      View emptyCreateButtonDot2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButtonDot2 == null) {
        break missingId;
      }

      id = R.id.empty_pack_container;
      FrameLayout emptyPackContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyPackContainer == null) {
        break missingId;
      }

      id = R.id.new_pack_style_2;
      LinearLayout newPackStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (newPackStyle2 == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Two CardViews and two Views
      // share types, so a swap would still compile.
      return new FragmentTalraRoCreatedBinding((ConstraintLayout) rootView, createHeader,
          emptyCreateButton, emptyCreateButtonDot, emptyCreateButtonDot2, emptyPackContainer,
          newPackStyle2, refreshLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
