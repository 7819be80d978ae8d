/*
 * Binds the fragment_search_all layout, a FrameLayout root holding a RecyclerView and two
 * FrameLayout containers. inflate creates the views and forwards the root to bind. bind finds each
 * descendant by id in order and builds the binding only when all three exist. Otherwise it throws
 * an exception that names the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class SearchAllFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * RecyclerView found under R.id.pack_rv, so the field name does not match its id.
   */
  @NonNull
  public final RecyclerView packList;

  /**
   * FrameLayout found under R.id.text_creator_container.
   */
  @NonNull
  public final FrameLayout textCreatorContainer;

  /**
   * Distinct FrameLayout found under R.id.text_creator_container_click; both container fields are
   * required, so bind fails if either is absent.
   */
  @NonNull
  public final FrameLayout textCreatorContainerClick;

  private SearchAllFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView packList,
      @NonNull FrameLayout textCreatorContainer,
      @NonNull FrameLayout textCreatorContainerClick) {
    this.rootView = rootView;
    this.packList = packList;
    this.textCreatorContainer = textCreatorContainer;
    this.textCreatorContainerClick = textCreatorContainerClick;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAllFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the view is attached by the
    // explicit addView below, and true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_search_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAllFragmentBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.pack_rv;
      RecyclerView packList = ViewBindings.findChildViewById(rootView, id);
      if (packList == null) {
        break missingId;
      }

      id = R.id.text_creator_container;
      FrameLayout textCreatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (textCreatorContainer == null) {
        break missingId;
      }

      id = R.id.text_creator_container_click;
      FrameLayout textCreatorContainerClick = ViewBindings.findChildViewById(rootView, id);
      if (textCreatorContainerClick == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException after the three
      // lookups have succeeded.
      return new SearchAllFragmentBinding((FrameLayout) rootView, packList, textCreatorContainer,
          textCreatorContainerClick);
    }
    // id holds the lookup that failed, for example R.id.text_creator_container_click when only
    // that view is absent; getResourceName gives it a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
