/*
 * Wraps an inflated layout rooted in a FrameLayout and exposes twelve children looked up by ID,
 * plus the root itself under a second field. inflate builds the view tree without attaching it,
 * adds it to the parent when asked, and then passes it to bind. bind looks up each child in a
 * fixed order and throws at the first one it cannot find. Because the constructor runs only after
 * every lookup succeeds, each public field is non-null once an instance exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class FragmentDalveRoNewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView avLoading;

  @NonNull
  public final MaterialCardView connectNowBtn;

  @NonNull
  public final NestedScrollView connectWaContainer;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final CardView createHeader;

  @NonNull
  public final View emptyCreateButtonDot2;

  @NonNull
  public final NestedScrollView emptyStickerContainer;

  @NonNull
  public final RecyclerView recyclerViewContent;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final LinearLayout newPackStyle2;

  /**
   * This is the same object as the private rootView returned by getRoot(); bind fills it by
   * casting the root rather than by an ID lookup.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout waTip;

  @NonNull
  public final ImageView waTipClose;

  private FragmentDalveRoNewBinding(@NonNull FrameLayout rootView,
      @NonNull AVLoadingIndicatorView avLoading, @NonNull MaterialCardView connectNowBtn,
      @NonNull NestedScrollView connectWaContainer, @NonNull LinearLayout contentContainer,
      @NonNull CardView createHeader, @NonNull View emptyCreateButtonDot2,
      @NonNull NestedScrollView emptyStickerContainer, @NonNull RecyclerView recyclerViewContent,
      @NonNull FrameLayout loading, @NonNull LinearLayout newPackStyle2,
      @NonNull FrameLayout root, @NonNull LinearLayout waTip, @NonNull ImageView waTipClose) {
    this.rootView = rootView;
    this.avLoading = avLoading;
    this.connectNowBtn = connectNowBtn;
    this.connectWaContainer = connectWaContainer;
    this.contentContainer = contentContainer;
    this.createHeader = createHeader;
    this.emptyCreateButtonDot2 = emptyCreateButtonDot2;
    this.emptyStickerContainer = emptyStickerContainer;
    this.recyclerViewContent = recyclerViewContent;
    this.loading = loading;
    this.newPackStyle2 = newPackStyle2;
    this.root = root;
    this.waTip = waTip;
    this.waTipClose = waTipClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDalveRoNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is created detached, and parent.addView runs only when attachToParent is true, so a
    // null parent is allowed only together with false.
    View root = inflater.inflate(R.layout.fragment_wa_sticker_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDalveRoNewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id holding the ID just tried,
    // which skips the constructor and goes straight to the exception. Reaching the return means
    // all twelve lookups found their views.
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
      NestedScrollView connectWaContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectWaContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.create_header;
      CardView createHeader = ViewBindings.findChildViewById(rootView, id);
      if (createHeader == null) {
        break missingId;
      }

      id = R.id.empty_create_button_dot_2;
      View emptyCreateButtonDot2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButtonDot2 == null) {
        break missingId;
      }

      id = R.id.empty_sticker_container;
      NestedScrollView emptyStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStickerContainer == null) {
        break missingId;
      }

      id = R.id.fragment_wa_sticker_new_content_list;
      RecyclerView recyclerViewContent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContent == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.new_pack_style_2;
      LinearLayout newPackStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (newPackStyle2 == null) {
        break missingId;
      }

      // No ID is involved here, so id keeps its last value. If the layout's root is not a
      // FrameLayout, this cast throws ClassCastException rather than the missing-view exception.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.wa_tip;
      LinearLayout waTip = ViewBindings.findChildViewById(rootView, id);
      if (waTip == null) {
        break missingId;
      }

      id = R.id.wa_tip_close;
      ImageView waTipClose = ViewBindings.findChildViewById(rootView, id);
      if (waTipClose == null) {
        break missingId;
      }

      // rootView is passed twice with the same cast, once for the private rootView and once for
      // the public root field.
      return new FragmentDalveRoNewBinding((FrameLayout) rootView, avLoading, connectNowBtn,
          connectWaContainer, contentContainer, createHeader, emptyCreateButtonDot2,
          emptyStickerContainer, recyclerViewContent, loading, newPackStyle2, root, waTip,
          waTipClose);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message shows
    // a readable resource name instead of a bare integer. The absent view is then reported as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
