/*
 * Typed references to one bookmark_select_item row: a select-state image, a name text, an
 * animation-tag image and a count text under a LinearLayout root. A row is made with inflate, or
 * with bind on an existing view. Its four fields are non-null afterwards, because bind throws when
 * any id is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of bookmark_select_item.xml.
 */
public final class BookmarkSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView ivAnimTag;

  @NonNull
  public final TextView tvCount;

  /**
   * Called only from bind, once every child lookup has succeeded.
   */
  private BookmarkSelectItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelect, @NonNull TextView tvName, @NonNull ImageView ivAnimTag, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.tvName = tvName;
    this.ivAnimTag = ivAnimTag;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkSelectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent to the inflater with attach false lets the row get layout parameters from the
    // container. The row is then added only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.bookmark_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkSelectItemBinding bind(@NonNull View rootView) {
    // Lookups search below rootView by id; the first missing id throws a NullPointerException
    // carrying its resource name.
    ImageView ivSelect = ViewBindings.findChildViewById(rootView, R.id.iv_select);
    if (ivSelect == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_select));
    }
    TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_name);
    if (tvName == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_name));
    }
    ImageView ivAnimTag = ViewBindings.findChildViewById(rootView, R.id.iv_anim_tag);
    if (ivAnimTag == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_anim_tag));
    }
    TextView tvCount = ViewBindings.findChildViewById(rootView, R.id.tv_count);
    if (tvCount == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_count));
    }
    // Casting the root means a non-LinearLayout row root fails with ClassCastException.
    return new BookmarkSelectItemBinding((LinearLayout) rootView, ivSelect, tvName, ivAnimTag, tvCount);
  }
}
