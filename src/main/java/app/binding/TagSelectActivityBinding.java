/*
 * Binds the tag selection screen under a ConstraintLayout root: back and skip controls, a
 * RecyclerView, a start card with its text, and a title layout. Both inflate overloads end in
 * bind. bind resolves the six children by id and either returns a binding with every field set or
 * throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.style.sticker.R;

public final class TagSelectActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView skip;

  @NonNull
  public final MaterialCardView start;

  @NonNull
  public final TextView startText;

  @NonNull
  public final ConstraintLayout titleLayout;

  private TagSelectActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull RecyclerView recyclerView, @NonNull TextView skip,
      @NonNull MaterialCardView start, @NonNull TextView startText,
      @NonNull ConstraintLayout titleLayout) {
    this.rootView = rootView;
    this.back = back;
    this.recyclerView = recyclerView;
    this.skip = skip;
    this.start = start;
    this.startText = startText;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagSelectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, which never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagSelectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root, which bind then searches and
    // casts.
    View root = inflater.inflate(R.layout.activity_new_user_tag_select_astyle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagSelectActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      // The start card is looked up through the com.unity3d.ads resource class, so the layout's
      // card must carry that id.
      id = com.unity3d.ads.R.id.start;
      MaterialCardView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.start_text;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = androidx.media.R.id.title;
      // The view under the title id must be a ConstraintLayout; any other type fails this
      // assignment with ClassCastException before the null check.
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root itself must be a ConstraintLayout for
      // the cast to pass.
      return new TagSelectActivityBinding((ConstraintLayout) rootView, back, recyclerView, skip,
          start, startText, titleLayout);
    }
    // Resolves the name of the id left by the block above, which is the first one whose view was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
