/*
 * Binds the quotes_widget_size_edit layout: a back TextView plus three pairs of a LinearLayout
 * item and an ImageView flag, all under a LinearLayout root. Each flag is resolved by its own ID
 * from the root, not reached through its item. bind checks all seven IDs in order: back first,
 * then each item followed by its flag. It throws a NullPointerException for the first one absent.
 * Both inflate overloads end in bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout quotes_widget_size_edit.xml.
 */
public final class QuotesWidgetSizeEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  /**
   * first_size_item and first_size_flag form the first item/flag pair; the second and third pairs
   * repeat the pattern with their own IDs.
   */
  @NonNull
  public final LinearLayout firstSizeItem;

  @NonNull
  public final ImageView firstSizeFlag;

  @NonNull
  public final LinearLayout secondSizeItem;

  @NonNull
  public final ImageView secondSizeFlag;

  @NonNull
  public final LinearLayout thirdSizeItem;

  @NonNull
  public final ImageView thirdSizeFlag;

  /**
   * The parameters alternate item and flag for each pair. Swapping an item with a flag would not
   * compile because their types differ, but swapping two items would, and it would mix up the
   * pairs.
   */
  private QuotesWidgetSizeEditBinding(@NonNull LinearLayout rootView, @NonNull TextView back, @NonNull LinearLayout firstSizeItem, @NonNull ImageView firstSizeFlag, @NonNull LinearLayout secondSizeItem, @NonNull ImageView secondSizeFlag, @NonNull LinearLayout thirdSizeItem, @NonNull ImageView thirdSizeFlag) {
    this.rootView = rootView;
    this.back = back;
    this.firstSizeItem = firstSizeItem;
    this.firstSizeFlag = firstSizeFlag;
    this.secondSizeItem = secondSizeItem;
    this.secondSizeFlag = secondSizeFlag;
    this.thirdSizeItem = thirdSizeItem;
    this.thirdSizeFlag = thirdSizeFlag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesWidgetSizeEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root has no container-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesWidgetSizeEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.quotes_widget_size_edit, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesWidgetSizeEditBinding bind(@NonNull View rootView) {
    int id;
    // If the first and second pairs are present but third_size_item is absent, the block breaks
    // with id set to R.id.third_size_item, and third_size_flag is never checked.
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.first_size_item;
      LinearLayout firstSizeItem = ViewBindings.findChildViewById(rootView, id);
      if (firstSizeItem == null) {
        break missingId;
      }

      id = R.id.first_size_flag;
      ImageView firstSizeFlag = ViewBindings.findChildViewById(rootView, id);
      if (firstSizeFlag == null) {
        break missingId;
      }

      id = R.id.second_size_item;
      LinearLayout secondSizeItem = ViewBindings.findChildViewById(rootView, id);
      if (secondSizeItem == null) {
        break missingId;
      }

      id = R.id.second_size_flag;
      ImageView secondSizeFlag = ViewBindings.findChildViewById(rootView, id);
      if (secondSizeFlag == null) {
        break missingId;
      }

      id = R.id.third_size_item;
      LinearLayout thirdSizeItem = ViewBindings.findChildViewById(rootView, id);
      if (thirdSizeItem == null) {
        break missingId;
      }

      id = R.id.third_size_flag;
      ImageView thirdSizeFlag = ViewBindings.findChildViewById(rootView, id);
      if (thirdSizeFlag == null) {
        break missingId;
      }

      return new QuotesWidgetSizeEditBinding((LinearLayout) rootView, back, firstSizeItem, firstSizeFlag, secondSizeItem, secondSizeFlag, thirdSizeItem, thirdSizeFlag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
