/*
 * Binds the fragment_wa_sticker layout, a LinearLayout root whose eight required descendants
 * become public final fields. inflate turns the layout into views and hands the root to bind. bind
 * looks each descendant up in a fixed order and stops at the first one missing; only when all
 * eight are found does it build the binding. The fields are set once in the private constructor,
 * so a binding stays tied to the views of one inflation.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class DalveRoFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout connectContainer;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final RecyclerView mainList;

  /**
   * CardView found under R.id.scan_btn; the field name differs from the id.
   */
  @NonNull
  public final CardView scanButton;

  /**
   * Loading indicator from the uikit widget package, found under R.id.scan_progressing.
   */
  @NonNull
  public final AVLoadingIndicatorView scanProgressing;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final ImageView tipClose;

  /**
   * CardView found under R.id.wa_sticker_tip, not under an id matching the field name.
   */
  @NonNull
  public final CardView dalveRoTip;

  private DalveRoFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectContainer, @NonNull LinearLayout mainContainer,
      @NonNull RecyclerView mainList, @NonNull CardView scanButton,
      @NonNull AVLoadingIndicatorView scanProgressing,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull ImageView tipClose,
      @NonNull CardView dalveRoTip) {
    this.rootView = rootView;
    this.connectContainer = connectContainer;
    this.mainContainer = mainContainer;
    this.mainList = mainList;
    this.scanButton = scanButton;
    this.scanProgressing = scanProgressing;
    this.swipeContainer = swipeContainer;
    this.tipClose = tipClose;
    this.dalveRoTip = dalveRoTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DalveRoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params during inflation; the view is attached by the
    // explicit addView below, and true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_wa_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DalveRoFragmentBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.connect_container;
      LinearLayout connectContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectContainer == null) {
        break missingId;
      }

      // This id constant is read from the com.applovin.sdk R class instead of the app's R;
      // findChildViewById compares only the integer value against the ids in the inflated layout.
      id = com.applovin.sdk.R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_list;
      RecyclerView mainList = ViewBindings.findChildViewById(rootView, id);
      if (mainList == null) {
        break missingId;
      }

      id = R.id.scan_btn;
      CardView scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.scan_progressing;
      AVLoadingIndicatorView scanProgressing = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressing == null) {
        break missingId;
      }

      // This SwipeRefreshLayout is a descendant found by id, not the root; the root stays a
      // LinearLayout.
      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.tip_close;
      ImageView tipClose = ViewBindings.findChildViewById(rootView, id);
      if (tipClose == null) {
        break missingId;
      }

      id = R.id.wa_sticker_tip;
      CardView dalveRoTip = ViewBindings.findChildViewById(rootView, id);
      if (dalveRoTip == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException after all eight
      // lookups have succeeded.
      return new DalveRoFragmentBinding((LinearLayout) rootView, connectContainer, mainContainer,
          mainList, scanButton, scanProgressing, swipeContainer, tipClose, dalveRoTip);
    }
    // Lookups after the failing one never run: if scan_progressing is absent, id equals
    // R.id.scan_progressing and swipe_container, tip_close and wa_sticker_tip are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
