/*
 * Binds the fragment_top_words layout to typed fields: a ConstraintLayout root holding a
 * WaterRippleImageView, a RecyclerView and a top_words text. The one-argument inflate delegates
 * with no parent, while the three-argument form inflates, optionally attaches, and calls bind.
 * bind resolves the three children in order and throws a NullPointerException naming the first id
 * not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.waterripple.WaterRippleImageView;

public final class TopWordsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Found by the random id and assigned as WaterRippleImageView, so the layout must declare that
   * class there or the assignment fails with ClassCastException.
   */
  @NonNull
  public final WaterRippleImageView random;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView topWords;

  private TopWordsBinding(@NonNull ConstraintLayout root, @NonNull WaterRippleImageView random,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView topWords) {
    this.root = root;
    this.random = random;
    this.recyclerView = recyclerView;
    this.topWords = topWords;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TopWordsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopWordsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_top_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopWordsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.random;
      WaterRippleImageView random = ViewBindings.findChildViewById(rootView, id);
      if (random == null) {
        break missingId;
      }

      // ArtistListBinding uses the same rv id, but each bind searches only its own rootView, so
      // the shared id causes no clash.
      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.top_words;
      AppCompatTextView topWords = ViewBindings.findChildViewById(rootView, id);
      if (topWords == null) {
        break missingId;
      }

      return new TopWordsBinding((ConstraintLayout) rootView, random, recyclerView, topWords);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
