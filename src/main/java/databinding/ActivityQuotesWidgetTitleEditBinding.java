/*
 * Binds activity_quotes_widget_title_edit. inflate creates the tree, and bind finds close_button
 * and then title_input under the root LinearLayout. The binding exists only when both are present;
 * otherwise bind throws with the name of the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout activity_quotes_widget_title_edit.xml.
 */
public final class ActivityQuotesWidgetTitleEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final EditText titleInput;

  private ActivityQuotesWidgetTitleEditBinding(@NonNull LinearLayout rootView, @NonNull TextView closeButton, @NonNull EditText titleInput) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleInput = titleInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuotesWidgetTitleEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuotesWidgetTitleEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the root is returned, and the manual addView then needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_quotes_widget_title_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuotesWidgetTitleEditBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.close_button;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.title_input;
      EditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast.
      return new ActivityQuotesWidgetTitleEditBinding((LinearLayout) rootView, closeButton, titleInput);
    }
    // For example, a layout without title_input gives a message ending in :id/title_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
