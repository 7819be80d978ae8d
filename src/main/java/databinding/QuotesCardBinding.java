/*
 * Binds a quote card: a background container with a colour image and a picture, the quote text,
 * the author and an edit label. The inflate overloads create the card, attach it only on request,
 * and hand the root to bind. bind looks up six views in a fixed order and casts the root to
 * FrameLayout. QuotesDetailBinding applies the same bind to each card found inside its screen, so
 * every card there must contain all six ids.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout quotes_card.xml.
 */
public final class QuotesCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bgContainer;

  @NonNull
  public final ImageView colorBg;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView edit;

  private QuotesCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bgContainer, @NonNull ImageView colorBg, @NonNull ImageView img, @NonNull TextView content, @NonNull TextView author, @NonNull TextView edit) {
    this.rootView = rootView;
    this.bgContainer = bgContainer;
    this.colorBg = colorBg;
    this.img = img;
    this.content = content;
    this.author = author;
    this.edit = edit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached card whose root has no parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.quotes_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg_container;
      // The search covers only what lies below the view passed in. This lets two cards in one
      // screen carry the same ids without their lookups mixing.
      FrameLayout bgContainer = ViewBindings.findChildViewById(rootView, id);
      if (bgContainer == null) {
        break missingId;
      }

      id = R.id.color_bg;
      ImageView colorBg = ViewBindings.findChildViewById(rootView, id);
      if (colorBg == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      // Fails with ClassCastException if the card's root is not a FrameLayout, even when all six
      // children were found.
      return new QuotesCardBinding((FrameLayout) rootView, bgContainer, colorBg, img, content, author, edit);
    }
    // The NullPointerException message names the first missing id, for example bg_container when
    // the whole background group is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
