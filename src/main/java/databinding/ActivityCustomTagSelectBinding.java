/*
 * Holds the root of activity_custom_tag_select and the four views the activity uses. inflate
 * creates the view tree and passes it to bind. bind looks up each view by id and builds the
 * binding only when all four exist; otherwise it throws, naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import com.style.sticker.R;

/**
 * View binding of layout activity_custom_tag_select.xml.
 */
public final class ActivityCustomTagSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final MaterialCardView start;

  @NonNull
  public final TextView tvStart;

  private ActivityCustomTagSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvTags, @NonNull MaterialCardView start,
      @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvTags = rvTags;
    this.start = start;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomTagSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the caller attaches the root, for example through
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomTagSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root itself is returned, then it is added by hand. This
    // means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_custom_tag_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomTagSelectBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.iv_close;
      // findChildViewById searches the views below rootView, not rootView itself.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_tags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      id = R.id.start;
      MaterialCardView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityCustomTagSelectBinding((LinearLayout) rootView, ivClose, rvTags, start,
          tvStart);
    }
    // getResourceName gives the full name, of the form package:id/rv_tags when the tag list is the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
