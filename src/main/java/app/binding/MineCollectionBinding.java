/*
 * Binds the mine collection fragment layout, whose root is a SwipeRefreshLayout holding a
 * RecyclerView, a card, a frame container, a plain view and a linear layout. inflate builds the
 * layout unattached and delegates to bind, which checks each required child in order and throws
 * for the first one missing. The root is exposed twice, through getRoot and through refreshLayout,
 * and both refer to the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class MineCollectionBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView collectionsListRecycler;

  /**
   * Same instance as the private root, so refresh calls can go through either reference.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final CardView createHeader;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final View emptyCreateButtonDot;

  @NonNull
  public final LinearLayout newPackStyle;

  private MineCollectionBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView collectionsListRecycler, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull CardView createHeader, @NonNull FrameLayout emptyContainer,
      @NonNull View emptyCreateButtonDot, @NonNull LinearLayout newPackStyle) {
    this.rootView = rootView;
    this.collectionsListRecycler = collectionsListRecycler;
    this.refreshLayout = refreshLayout;
    this.createHeader = createHeader;
    this.emptyContainer = emptyContainer;
    this.emptyCreateButtonDot = emptyCreateButtonDot;
    this.newPackStyle = newPackStyle;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineCollectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.collections_list_recycler;
      RecyclerView collectionsListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (collectionsListRecycler == null) {
        break missingId;
      }

      // The refresh layout is the root itself rather than a child, so it is taken by cast with no
      // lookup and can never be reported missing. A root of any other type throws
      // ClassCastException here, before the remaining children are checked.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.create_header;
      CardView createHeader = ViewBindings.findChildViewById(rootView, id);
      if (createHeader == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      // The ids for this view and the linear layout end in _2, while the field names drop that
      // suffix. Renaming either id in the layout needs the matching change here, or bind will
      // throw naming it.
      id = R.id.empty_create_button_dot_2;
      View emptyCreateButtonDot = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButtonDot == null) {
        break missingId;
      }

      id = R.id.new_pack_style_2;
      LinearLayout newPackStyle = ViewBindings.findChildViewById(rootView, id);
      if (newPackStyle == null) {
        break missingId;
      }

      return new MineCollectionBinding((SwipeRefreshLayout) rootView, collectionsListRecycler,
          refreshLayout, createHeader, emptyContainer, emptyCreateButtonDot, newPackStyle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
