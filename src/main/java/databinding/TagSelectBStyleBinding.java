/*
 * Binds the views of one LinearLayout-rooted layout. inflate inflates the layout without attaching
 * it, adds the root to the parent itself when asked, then hands the root to bind. bind looks up
 * the five child views by id in a fixed order and builds the binding only when all of them are
 * found. At the first id it cannot find, bind throws a NullPointerException naming that id's
 * resource name.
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
 * View binding of layout activity_new_user_tag_select_bstyle.xml.
 */
public final class TagSelectBStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView skipButton;

  @NonNull
  public final TextView skipLabel;

  @NonNull
  public final MaterialCardView startCard;

  @NonNull
  public final TextView startText;

  @NonNull
  public final RecyclerView tagList;

  /**
   * Private, so an instance only comes out of bind, after all five lookups have found their views.
   */
  private TagSelectBStyleBinding(@NonNull LinearLayout rootView, @NonNull ImageView skipButton,
      @NonNull TextView skipLabel, @NonNull MaterialCardView startCard,
      @NonNull TextView startText, @NonNull RecyclerView tagList) {
    this.rootView = rootView;
    this.skipButton = skipButton;
    this.skipLabel = skipLabel;
    this.startCard = startCard;
    this.startText = startText;
    this.tagList = tagList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagSelectBStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the layout params on the XML root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagSelectBStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true, so the returned view is
    // the layout's own root; the addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_new_user_tag_select_bstyle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagSelectBStyleBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of the block leaves id at the
    // first missing view. For example, if skip_label is absent, skip_button has already been found
    // and the error names skip_label.
    missingId: {
      id = R.id.skip_button;
      ImageView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.skip_label;
      TextView skipLabel = ViewBindings.findChildViewById(rootView, id);
      if (skipLabel == null) {
        break missingId;
      }

      id = R.id.start_card;
      MaterialCardView startCard = ViewBindings.findChildViewById(rootView, id);
      if (startCard == null) {
        break missingId;
      }

      id = R.id.start_text;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.tag_list;
      RecyclerView tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new TagSelectBStyleBinding((LinearLayout) rootView, skipButton, skipLabel, startCard,
          startText, tagList);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
