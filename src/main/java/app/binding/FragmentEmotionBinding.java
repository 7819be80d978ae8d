/*
 * Wraps an inflated sheet layout and exposes its close button, list, refresh button and refresh
 * icon as typed fields. inflate always inflates with attachToParent false, adds the root to the
 * parent by hand only on request, then hands it to bind. bind looks up each child under the root
 * in turn and either builds the binding or throws, naming the first id it could not find. The
 * fields are final, so a built binding keeps the same views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * Binds fragment_emotion, the template sheet of the emotion editor (EmotionTemplateDialogFragment).
 */
public final class FragmentEmotionBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns; bind fills it by casting the passed view to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout refreshButton;

  @NonNull
  public final ImageView refreshIcon;

  private FragmentEmotionBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout refreshButton,
      @NonNull ImageView refreshIcon) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.recyclerView = recyclerView;
    this.refreshButton = refreshButton;
    this.refreshIcon = refreshIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false defers attaching
    // to the addView below; attachToParent true with a null parent throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.fragment_emotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmotionBinding bind(@NonNull View rootView) {
    // id holds the id being searched, so a break names that view; lookups run close_button,
    // recycler_view, refresh_button, refresh_icon, and with both recycler_view and refresh_icon
    // absent the message names recycler_view.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      FrameLayout refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.refresh_icon;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new FragmentEmotionBinding((FrameLayout) rootView, closeButton, recyclerView,
          refreshButton, refreshIcon);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message says which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
