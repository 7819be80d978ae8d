/*
 * Binds the search-sticker fragment layout, whose root is a FrameLayout holding a recycler of
 * results, a swipe-refresh container and two text-creator frames. inflate creates
 * fragment_search_sticker and calls bind, and bind finds each required child by id and wraps them
 * in an immutable holder. If a child is absent, binding throws a NullPointerException naming it,
 * and no holder is returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class SearchStickerFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView contentRecycler;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final FrameLayout textCreatorContainer;

  @NonNull
  public final FrameLayout textCreatorClickContainer;

  private SearchStickerFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView contentRecycler, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull FrameLayout textCreatorContainer,
      @NonNull FrameLayout textCreatorClickContainer) {
    this.rootView = rootView;
    this.contentRecycler = contentRecycler;
    this.swipeContainer = swipeContainer;
    this.textCreatorContainer = textCreatorContainer;
    this.textCreatorClickContainer = textCreatorClickContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchStickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the FrameLayout root that bind casts; attaching to
    // parent afterwards is optional.
    View root = inflater.inflate(R.layout.fragment_search_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchStickerFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    // Order is content_rv, swipe_container, text_creator_container, text_creator_container_click;
    // the first absent id is the one kept in id.
    missingId: {
      id = R.id.content_rv;
      RecyclerView contentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contentRecycler == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.text_creator_container;
      FrameLayout textCreatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (textCreatorContainer == null) {
        break missingId;
      }

      id = R.id.text_creator_container_click;
      // This lookup uses a separate id from the frame above, so both views must exist in the
      // layout for binding to succeed.
      FrameLayout textCreatorClickContainer = ViewBindings.findChildViewById(rootView, id);
      if (textCreatorClickContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; another root type throws ClassCastException once all four
      // lookups have succeeded.
      return new SearchStickerFragmentBinding((FrameLayout) rootView, contentRecycler, swipeContainer,
          textCreatorContainer, textCreatorClickContainer);
    }
    // If id were unknown to the resources, getResourceName would throw Resources.NotFoundException
    // and replace the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
