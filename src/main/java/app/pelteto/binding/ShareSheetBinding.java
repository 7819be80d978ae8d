/*
 * Wraps an inflated share sheet layout, rooted in a FrameLayout, with typed references to two
 * lists, two icons, two containers and a title. inflate creates the layout unattached, adds it to
 * the parent only when asked, and passes it to bind. bind resolves the seven children in a fixed
 * order and returns a holder only if every lookup succeeds; the first lookup that fails ends the
 * search and is reported by resource name.
 */
package app.pelteto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorverix.dev.pelteto.R;

public final class ShareSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final FrameLayout firstContainer;

  @NonNull
  public final FrameLayout secondContainer;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final TextView titleText;

  private ShareSheetBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView firstList,
      @NonNull ImageView firstIcon, @NonNull FrameLayout firstContainer,
      @NonNull FrameLayout secondContainer, @NonNull ImageView secondIcon,
      @NonNull RecyclerView secondList, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.firstList = firstList;
    this.firstIcon = firstIcon;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.secondIcon = secondIcon;
    this.secondList = secondList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating with false, so the returned binding's root
    // is always the sheet itself; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareSheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from firstList through titleText; when several views are absent, only the first
    // in this order is named, for example a layout lacking both icons reports the firstIcon ID.
    missingId: {
      id = R.id.a;
      RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = R.id.b;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.c;
      FrameLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = R.id.d;
      FrameLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = R.id.f;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.i;
      RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.k;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a FrameLayout.
      return new ShareSheetBinding((FrameLayout) rootView, firstList, firstIcon, firstContainer,
          secondContainer, secondIcon, secondList, titleText);
    }
    // id still holds the ID whose lookup failed, and getResourceName turns it into a readable name
    // for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
