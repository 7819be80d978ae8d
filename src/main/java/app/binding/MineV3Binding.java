/*
 * Gives typed access to the fragment_mine_v3 view tree: a root of type
 * NestedCoordinatorLayoutForMineFragment plus 25 required descendants, among them an app bar,
 * toolbar, tab layout, view pager, avatar views and paired count and tip text views. inflate
 * creates the tree and passes its root to bind, and bind can also be called directly on a tree
 * inflated elsewhere. bind searches for every child in a fixed order and builds the binding only
 * when all 25 are found; otherwise it throws, naming the first absent id. The fields hold
 * references to the live views, so changes made through them show in the tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.main.mine.v3.StatusBarSizeView;
import com.bratelio.sticker.widgets.CircleAvatarView;
import com.bratelio.sticker.widgets.NestedCoordinatorLayoutForMineFragment;
import com.bratelio.sticker.widgets.waterripple.WaterRippleImageView;

public final class MineV3Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with its specific type, so callers need no cast.
   */
  @NonNull
  private final NestedCoordinatorLayoutForMineFragment rootView;

  /**
   * Every public field below is final and set once in the constructor; the reference cannot
   * change, but the view it points at stays mutable.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CircleAvatarView avatar;

  @NonNull
  public final SimpleDraweeView bg;

  @NonNull
  public final CardView cardAvatar;

  @NonNull
  public final StatusBarSizeView clTopStatus;

  @NonNull
  public final LinearLayout llFollows;

  @NonNull
  public final CardView loginBtn;

  @NonNull
  public final AppCompatTextView numFollowing;

  @NonNull
  public final AppCompatTextView numFollows;

  @NonNull
  public final AppCompatTextView numSticker;

  @NonNull
  public final TextView pinNameTv;

  @NonNull
  public final TextView profile;

  @NonNull
  public final WaterRippleImageView settings;

  @NonNull
  public final ImageView settingsIv;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final AppCompatTextView tipsFollowing;

  @NonNull
  public final AppCompatTextView tipsFollows;

  @NonNull
  public final AppCompatTextView tipsSticker;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView userBio;

  @NonNull
  public final AppCompatTextView userLink;

  @NonNull
  public final AppCompatTextView userLoginTips;

  @NonNull
  public final AppCompatTextView userNickname;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout waGrouop;

  /**
   * Takes all 26 views in the same order bind finds them. Adding a field means adding a parameter
   * here, a lookup in bind and an argument in the call at the end of bind, in matching order. Many
   * neighbours share the type AppCompatTextView, so a swap would compile without error.
   */
  private MineV3Binding(@NonNull NestedCoordinatorLayoutForMineFragment rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CircleAvatarView avatar,
      @NonNull SimpleDraweeView bg, @NonNull CardView cardAvatar,
      @NonNull StatusBarSizeView clTopStatus, @NonNull LinearLayout llFollows,
      @NonNull CardView loginBtn, @NonNull AppCompatTextView numFollowing,
      @NonNull AppCompatTextView numFollows, @NonNull AppCompatTextView numSticker,
      @NonNull TextView pinNameTv, @NonNull TextView profile, @NonNull WaterRippleImageView settings,
      @NonNull ImageView settingsIv, @NonNull TabLayout tabLayout,
      @NonNull AppCompatTextView tipsFollowing, @NonNull AppCompatTextView tipsFollows,
      @NonNull AppCompatTextView tipsSticker, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView userBio, @NonNull AppCompatTextView userLink,
      @NonNull AppCompatTextView userLoginTips, @NonNull AppCompatTextView userNickname,
      @NonNull ViewPager2 viewPager, @NonNull FrameLayout waGrouop) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.bg = bg;
    this.cardAvatar = cardAvatar;
    this.clTopStatus = clTopStatus;
    this.llFollows = llFollows;
    this.loginBtn = loginBtn;
    this.numFollowing = numFollowing;
    this.numFollows = numFollows;
    this.numSticker = numSticker;
    this.pinNameTv = pinNameTv;
    this.profile = profile;
    this.settings = settings;
    this.settingsIv = settingsIv;
    this.tabLayout = tabLayout;
    this.tipsFollowing = tipsFollowing;
    this.tipsFollows = tipsFollows;
    this.tipsSticker = tipsSticker;
    this.toolbar = toolbar;
    this.userBio = userBio;
    this.userLink = userLink;
    this.userLoginTips = userLoginTips;
    this.userNickname = userNickname;
    this.viewPager = viewPager;
    this.waGrouop = waGrouop;
  }

  @Override
  @NonNull
  public NestedCoordinatorLayoutForMineFragment getRoot() {
    // Returns the same root instance that was passed to bind, never a new view.
    return rootView;
  }

  @NonNull
  public static MineV3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot true, inflate would return parent instead of the new root, and bind would
    // then cast and search the wrong view.
    View root = inflater.inflate(R.layout.fragment_mine_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so when a child is missing, the exception comes after
    // the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static MineV3Binding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that its last assigned value survives a break
    // and can be turned into a resource name after the block.
    int id;
    missingId: {
      // Lookups run top to bottom in this order, and the first null stops the search, so later
      // children are never checked. For example, if both tab_layout and view_pager are missing,
      // the message names only tab_layout.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // The lookup result is cast to the declared local type, so a view with this id but of a
      // different class fails here with ClassCastException rather than the missing-view exception.
      id = R.id.bg;
      SimpleDraweeView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.card_avatar;
      CardView cardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.cl_top_status;
      StatusBarSizeView clTopStatus = ViewBindings.findChildViewById(rootView, id);
      if (clTopStatus == null) {
        break missingId;
      }

      id = R.id.ll_follows;
      LinearLayout llFollows = ViewBindings.findChildViewById(rootView, id);
      if (llFollows == null) {
        break missingId;
      }

      id = R.id.login_btn;
      CardView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.num_following;
      AppCompatTextView numFollowing = ViewBindings.findChildViewById(rootView, id);
      if (numFollowing == null) {
        break missingId;
      }

      id = R.id.num_follows;
      AppCompatTextView numFollows = ViewBindings.findChildViewById(rootView, id);
      if (numFollows == null) {
        break missingId;
      }

      id = R.id.num_sticker;
      AppCompatTextView numSticker = ViewBindings.findChildViewById(rootView, id);
      if (numSticker == null) {
        break missingId;
      }

      id = R.id.pin_name_tv;
      TextView pinNameTv = ViewBindings.findChildViewById(rootView, id);
      if (pinNameTv == null) {
        break missingId;
      }

      id = R.id.profile;
      TextView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      // settings and settings_iv are separate views with separate ids, and both are required; a
      // layout without either one makes bind throw.
      id = R.id.settings;
      WaterRippleImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.settings_iv;
      ImageView settingsIv = ViewBindings.findChildViewById(rootView, id);
      if (settingsIv == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tips_following;
      AppCompatTextView tipsFollowing = ViewBindings.findChildViewById(rootView, id);
      if (tipsFollowing == null) {
        break missingId;
      }

      id = R.id.tips_follows;
      AppCompatTextView tipsFollows = ViewBindings.findChildViewById(rootView, id);
      if (tipsFollows == null) {
        break missingId;
      }

      id = R.id.tips_sticker;
      AppCompatTextView tipsSticker = ViewBindings.findChildViewById(rootView, id);
      if (tipsSticker == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_bio;
      AppCompatTextView userBio = ViewBindings.findChildViewById(rootView, id);
      if (userBio == null) {
        break missingId;
      }

      id = R.id.user_link;
      AppCompatTextView userLink = ViewBindings.findChildViewById(rootView, id);
      if (userLink == null) {
        break missingId;
      }

      id = R.id.user_login_tips;
      AppCompatTextView userLoginTips = ViewBindings.findChildViewById(rootView, id);
      if (userLoginTips == null) {
        break missingId;
      }

      id = R.id.user_nickname;
      AppCompatTextView userNickname = ViewBindings.findChildViewById(rootView, id);
      if (userNickname == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The id keeps the spelling wa_grouop, so renaming it in the layout means changing this R
      // reference as well.
      id = R.id.wa_grouop;
      FrameLayout waGrouop = ViewBindings.findChildViewById(rootView, id);
      if (waGrouop == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // NestedCoordinatorLayoutForMineFragment. The 25 children are passed in the same order as
      // the constructor's parameters.
      return new MineV3Binding((NestedCoordinatorLayoutForMineFragment) rootView, appBarLayout,
          avatar, bg, cardAvatar, clTopStatus, llFollows, loginBtn, numFollowing, numFollows,
          numSticker, pinNameTv, profile, settings, settingsIv, tabLayout, tipsFollowing,
          tipsFollows, tipsSticker, toolbar, userBio, userLink, userLoginTips, userNickname,
          viewPager, waGrouop);
    }
    // getResourceName turns the int id into its package:type/entry form, for example
    // package:id/tab_layout, so the message is readable; callers see a NullPointerException for
    // any missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
