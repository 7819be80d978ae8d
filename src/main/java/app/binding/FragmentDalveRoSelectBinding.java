/*
 * Binds the views of a FrameLayout-rooted layout: a loading indicator, a connect card, several
 * containers, an empty-state scroll view, a sticker RecyclerView and a tip row. `inflate` creates
 * the layout without attaching it, optionally adds it to the parent, and then calls `bind`. `bind`
 * resolves the children one at a time and stops at the first missing id, which it reports by
 * resource name. The `container` field is not a separate child but the root itself, so `container`
 * and `getRoot` refer to the same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class FragmentDalveRoSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView avLoading;

  @NonNull
  public final MaterialCardView connectNowBtn;

  @NonNull
  public final LinearLayout connectWaContainer;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final NestedScrollView emptyStickerContainer;

  @NonNull
  public final RecyclerView stickerList;

  @NonNull
  public final FrameLayout loading;

  /**
   * Set to the same object as `rootView`, so any change made through this field also changes the
   * root.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout waTip;

  private FragmentDalveRoSelectBinding(@NonNull FrameLayout rootView,
      @NonNull AVLoadingIndicatorView avLoading, @NonNull MaterialCardView connectNowBtn,
      @NonNull LinearLayout connectWaContainer, @NonNull LinearLayout contentContainer,
      @NonNull NestedScrollView emptyStickerContainer, @NonNull RecyclerView stickerList,
      @NonNull FrameLayout loading, @NonNull FrameLayout container,
      @NonNull LinearLayout waTip) {
    this.rootView = rootView;
    this.avLoading = avLoading;
    this.connectNowBtn = connectNowBtn;
    this.connectWaContainer = connectWaContainer;
    this.contentContainer = contentContainer;
    this.emptyStickerContainer = emptyStickerContainer;
    this.stickerList = stickerList;
    this.loading = loading;
    this.container = container;
    this.waTip = waTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDalveRoSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, `inflate` returns the layout's root rather than the parent, which
    // `bind` needs for its lookups and casts. Attaching is done manually below only when asked,
    // and that path requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wa_sticker_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDalveRoSelectBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order. `id` is updated before each one, so the error path reports
    // whichever view was absent first.
    missingId: {
      id = R.id.av_loding;
      AVLoadingIndicatorView avLoading = ViewBindings.findChildViewById(rootView, id);
      if (avLoading == null) {
        break missingId;
      }

      id = R.id.connect_now_btn;
      MaterialCardView connectNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectNowBtn == null) {
        break missingId;
      }

      id = R.id.connect_wa_container;
      LinearLayout connectWaContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectWaContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.empty_sticker_container;
      NestedScrollView emptyStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStickerContainer == null) {
        break missingId;
      }

      // The list field's name differs from this id's name, so renaming the id in the layout means
      // updating this line too.
      id = R.id.fragment_wa_sticker_new_content_list;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // There is no lookup here: the root is reused and `id` is not reassigned, so this step
      // cannot fail or appear in a missing-view message. A root that is not a FrameLayout throws
      // ClassCastException at this point, before `wa_tip` is checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.wa_tip;
      LinearLayout waTip = ViewBindings.findChildViewById(rootView, id);
      if (waTip == null) {
        break missingId;
      }

      // The root reference is passed twice, once as `rootView` and once as `container`.
      return new FragmentDalveRoSelectBinding((FrameLayout) rootView, avLoading, connectNowBtn,
          connectWaContainer, contentContainer, emptyStickerContainer, stickerList, loading,
          container, waTip);
    }
    // This is reached only through a break, when `id` holds the failed lookup. The
    // NullPointerException carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
