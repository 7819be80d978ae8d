/*
 * Binds the quotes_widget_list layout, giving typed access to a RecyclerView and four TextViews
 * beneath a LinearLayout root. Both inflate overloads feed the inflated tree to bind. bind
 * resolves the five children one ID at a time and either returns a complete binding or throws a
 * NullPointerException naming the first absent ID, so no field is ever left null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout quotes_widget_list.xml.
 */
public final class QuotesWidgetListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView help;

  /**
   * Declared as the AndroidX RecyclerView, so the view with R.id.recycler_view must be that class
   * or a subclass of it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView add;

  private QuotesWidgetListBinding(@NonNull LinearLayout rootView, @NonNull TextView back, @NonNull TextView help, @NonNull RecyclerView recyclerView, @NonNull TextView tips, @NonNull TextView add) {
    this.rootView = rootView;
    this.back = back;
    this.help = help;
    this.recyclerView = recyclerView;
    this.tips = tips;
    this.add = add;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesWidgetListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the one combination that needs no
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesWidgetListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.quotes_widget_list, parent, false);
    if (attachToParent) {
      // addView runs only after inflation has finished with attachToRoot false, and parent must be
      // non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesWidgetListBinding bind(@NonNull View rootView) {
    int id;
    // If back and help exist but recycler_view does not, id is left as R.id.recycler_view, and
    // tips and add are never looked up.
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.help;
      TextView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.add;
      TextView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      return new QuotesWidgetListBinding((LinearLayout) rootView, back, help, recyclerView, tips, add);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
