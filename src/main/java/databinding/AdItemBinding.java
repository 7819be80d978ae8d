/*
 * Connects an inflated ad card to typed fields. inflate builds the view tree and passes it to
 * bind, which finds the loading placeholder and the ad container beneath the root and wraps all
 * three in an immutable binding. The root is exposed twice, once as getRoot() and once as
 * cardView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout ad_item.xml: an ad cell of the kit-centre gallery, a card holding the ad
 * container and the loading skeleton shown until the ad is there.
 */
public final class AdItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View adLoading;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final CardView cardView;

  private AdItemBinding(@NonNull CardView rootView, @NonNull View adLoading,
      @NonNull FrameLayout adView, @NonNull CardView cardView) {
    this.rootView = rootView;
    this.adLoading = adLoading;
    this.adView = adView;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, and
    // attaching happens separately below. A true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so after a break id names the first missing view. For
    // example, with ad_loading present and ad_view absent, the message names ad_view.
    missingId: {
      id = R.id.ad_loading;
      View adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }
      id = R.id.ad_view;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }
      // The root itself is the card, so a root of another type fails here with ClassCastException.
      CardView cardView = (CardView) rootView;
      return new AdItemBinding((CardView) rootView, adLoading, adView, cardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
