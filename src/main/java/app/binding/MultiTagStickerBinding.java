/*
 * Holds direct references to the views of the activity_multi_tag_sticker1 layout so callers can
 * reach each one without repeating lookups. Data flows one way: an inflate overload builds the
 * view tree, bind finds each required child by id, and the private constructor stores the results
 * in final fields that are never reassigned. If any of the sixteen child ids is absent, bind
 * throws instead of returning a partly filled object, so every public field on an instance a
 * caller holds is non-null. Instances are created only through inflate or bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class MultiTagStickerBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot, which narrows the
   * ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final AVLoadingIndicatorView defaultLoading;

  /**
   * Two header groups exist: this one with the title1 prefix, and a Toolbar-based one with the
   * title2 prefix. Each has its own back, follow card, follow text and title text views, so the
   * two are separate objects that are filled separately.
   */
  @NonNull
  public final ConstraintLayout title1Layout;

  @NonNull
  public final LinearLayout title1Area;

  @NonNull
  public final ImageView title1Back;

  @NonNull
  public final MaterialCardView title1FollowCard;

  @NonNull
  public final TextView title1FollowText;

  @NonNull
  public final TextView title1Text;

  @NonNull
  public final Toolbar title2Bar;

  @NonNull
  public final ImageView title2Back;

  @NonNull
  public final MaterialCardView title2FollowCard;

  @NonNull
  public final TextView title2FollowText;

  @NonNull
  public final TextView title2Text;

  @NonNull
  public final ImageView topPic;

  /**
   * Private, so bind is the only path here, and it passes only references it has already checked
   * for null.
   */
  private MultiTagStickerBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RecyclerView contentList, @NonNull CoordinatorLayout coordinator,
      @NonNull AVLoadingIndicatorView defaultLoading, @NonNull ConstraintLayout title1Layout,
      @NonNull LinearLayout title1Area, @NonNull ImageView title1Back,
      @NonNull MaterialCardView title1FollowCard, @NonNull TextView title1FollowText,
      @NonNull TextView title1Text, @NonNull Toolbar title2Bar, @NonNull ImageView title2Back,
      @NonNull MaterialCardView title2FollowCard, @NonNull TextView title2FollowText,
      @NonNull TextView title2Text, @NonNull ImageView topPic) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentList = contentList;
    this.coordinator = coordinator;
    this.defaultLoading = defaultLoading;
    this.title1Layout = title1Layout;
    this.title1Area = title1Area;
    this.title1Back = title1Back;
    this.title1FollowCard = title1FollowCard;
    this.title1FollowText = title1FollowText;
    this.title1Text = title1Text;
    this.title2Bar = title2Bar;
    this.title2Back = title2Back;
    this.title2FollowCard = title2FollowCard;
    this.title2FollowText = title2FollowText;
    this.title2Text = title2Text;
    this.topPic = topPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing, so the root gets no layout params from a
   * container; the caller must place getRoot() somewhere itself.
   */
  @NonNull
  public static MultiTagStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiTagStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // while still returning the layout's own root. Inflating with attach set to true would return
    // parent instead, and bind would then search from the wrong view and cast it.
    View root = inflater.inflate(R.layout.activity_multi_tag_sticker1, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, and that root must be a ConstraintLayout for the
   * final cast to succeed.
   */
  @NonNull
  public static MultiTagStickerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each step writes its id into the shared local id before searching, so a break leaves the
    // labeled block with id still holding the lookup that failed. Example: if app_bar_layout and
    // content_list are found but coordinator is not, the third break fires, id equals
    // R.id.coordinator, and the exception names that resource. Lookups run in this fixed order, so
    // when several ids are missing only the first in this order is reported.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.content_list;
      RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.default_loading;
      AVLoadingIndicatorView defaultLoading = ViewBindings.findChildViewById(rootView, id);
      if (defaultLoading == null) {
        break missingId;
      }

      id = R.id.title1;
      ConstraintLayout title1Layout = ViewBindings.findChildViewById(rootView, id);
      if (title1Layout == null) {
        break missingId;
      }

      id = R.id.title1_area1;
      LinearLayout title1Area = ViewBindings.findChildViewById(rootView, id);
      if (title1Area == null) {
        break missingId;
      }

      id = R.id.title1_back1;
      ImageView title1Back = ViewBindings.findChildViewById(rootView, id);
      if (title1Back == null) {
        break missingId;
      }

      id = R.id.title1_follow_card;
      MaterialCardView title1FollowCard = ViewBindings.findChildViewById(rootView, id);
      if (title1FollowCard == null) {
        break missingId;
      }

      id = R.id.title1_follow_text;
      TextView title1FollowText = ViewBindings.findChildViewById(rootView, id);
      if (title1FollowText == null) {
        break missingId;
      }

      id = R.id.title1_text;
      TextView title1Text = ViewBindings.findChildViewById(rootView, id);
      if (title1Text == null) {
        break missingId;
      }

      id = R.id.title2;
      Toolbar title2Bar = ViewBindings.findChildViewById(rootView, id);
      if (title2Bar == null) {
        break missingId;
      }

      id = R.id.title2_back;
      ImageView title2Back = ViewBindings.findChildViewById(rootView, id);
      if (title2Back == null) {
        break missingId;
      }

      id = R.id.title2_follow_card;
      MaterialCardView title2FollowCard = ViewBindings.findChildViewById(rootView, id);
      if (title2FollowCard == null) {
        break missingId;
      }

      id = R.id.title2_follow_text;
      TextView title2FollowText = ViewBindings.findChildViewById(rootView, id);
      if (title2FollowText == null) {
        break missingId;
      }

      id = R.id.title2_text;
      TextView title2Text = ViewBindings.findChildViewById(rootView, id);
      if (title2Text == null) {
        break missingId;
      }

      id = R.id.top_pic;
      ImageView topPic = ViewBindings.findChildViewById(rootView, id);
      if (topPic == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after every child lookup has succeeded.
      return new MultiTagStickerBinding((ConstraintLayout) rootView, appBar, contentList,
          coordinator, defaultLoading, title1Layout, title1Area, title1Back, title1FollowCard,
          title1FollowText, title1Text, title2Bar, title2Back, title2FollowCard, title2FollowText,
          title2Text, topPic);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/name form, so the message shows a readable resource name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required id fails here at bind time, not later when a field is first
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
