/*
 * Binds the views of the activity_bookmark_mine_detail layout to typed final fields, so callers
 * reach each widget without doing their own lookups. Both inflate overloads inflate the layout and
 * pass its root to bind. bind looks up each required id in a fixed order and then either builds
 * the instance through the private constructor or throws an exception that names the first id it
 * could not find. An instance holds only view references, set once, and the layout root must be a
 * LinearLayout.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class ActivityBookmarkMineDetailBinding implements ViewBinding {
  /**
   * The same object that getRoot returns and that rootContainer holds; it stays private, so
   * callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final CardView addBtn;

  @NonNull
  public final TextView addToWhat;

  @NonNull
  public final ImageView animTag;

  @NonNull
  public final View appbarDivider;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final CardView avatarLayout;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout clUserInfo;

  @NonNull
  public final CardView cvSubscribe;

  @NonNull
  public final RecyclerView detailBookmarkList;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivUserMark;

  @NonNull
  public final LinearLayout llTitleAndCount;

  /**
   * Not looked up by id: bind fills this with the root view itself, so rootContainer and getRoot()
   * are the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final CardView makeBtn;

  @NonNull
  public final FrameLayout makeBtnBg;

  @NonNull
  public final TextView makeTv;

  @NonNull
  public final AppCompatImageView moreBtn;

  @NonNull
  public final CardView rightBtn;

  @NonNull
  public final AppCompatImageView shareBtn;

  @NonNull
  public final AppCompatImageView shareBtnIcon;

  @NonNull
  public final TextView stickerTitle;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Filled from an id in androidx.media's R class rather than the app's own R class.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvBookmarkCount;

  @NonNull
  public final TextView tvBookmarkTitle;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvStickerCount;

  private ActivityBookmarkMineDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView adBadge, @NonNull FrameLayout adContainer,
      @NonNull AVLoadingIndicatorView adLoading, @NonNull FrameLayout adView,
      @NonNull CardView addBtn, @NonNull TextView addToWhat, @NonNull ImageView animTag,
      @NonNull View appbarDivider, @NonNull SimpleDraweeView avatar,
      @NonNull CardView avatarLayout, @NonNull ImageView backBtn,
      @NonNull ConstraintLayout clUserInfo, @NonNull CardView cvSubscribe,
      @NonNull RecyclerView detailBookmarkList, @NonNull View divider,
      @NonNull ImageView ivUserMark, @NonNull LinearLayout llTitleAndCount,
      @NonNull LinearLayout rootContainer, @NonNull CardView makeBtn,
      @NonNull FrameLayout makeBtnBg, @NonNull TextView makeTv,
      @NonNull AppCompatImageView moreBtn, @NonNull CardView rightBtn,
      @NonNull AppCompatImageView shareBtn, @NonNull AppCompatImageView shareBtnIcon,
      @NonNull TextView stickerTitle, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TextView title, @NonNull TextView tvBookmarkCount,
      @NonNull TextView tvBookmarkTitle, @NonNull TextView tvFollow,
      @NonNull TextView tvStickerCount) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adView = adView;
    this.addBtn = addBtn;
    this.addToWhat = addToWhat;
    this.animTag = animTag;
    this.appbarDivider = appbarDivider;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.backBtn = backBtn;
    this.clUserInfo = clUserInfo;
    this.cvSubscribe = cvSubscribe;
    this.detailBookmarkList = detailBookmarkList;
    this.divider = divider;
    this.ivUserMark = ivUserMark;
    this.llTitleAndCount = llTitleAndCount;
    this.rootContainer = rootContainer;
    this.makeBtn = makeBtn;
    this.makeBtnBg = makeBtnBg;
    this.makeTv = makeTv;
    this.moreBtn = moreBtn;
    this.rightBtn = rightBtn;
    this.shareBtn = shareBtn;
    this.shareBtnIcon = shareBtnIcon;
    this.stickerTitle = stickerTitle;
    this.swipeContainer = swipeContainer;
    this.title = title;
    this.tvBookmarkCount = tvBookmarkCount;
    this.tvBookmarkTitle = tvBookmarkTitle;
    this.tvFollow = tvFollow;
    this.tvStickerCount = tvStickerCount;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use LinearLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookmarkMineDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root is attached to nothing and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookmarkMineDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, so LayoutInflater returns
    // the layout's own root rather than parent, which is what bind needs; a non-null parent is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_bookmark_mine_detail, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent, addView is called
    // on null and throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is added, so if a required view is missing, parent already holds
    // the root when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityBookmarkMineDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, the id of that view is reported in the exception.
    int id;
    // The labeled block lets each failed lookup jump past the return straight to the throw, with
    // id still holding the id that failed; for example, if ad_badge is found but ad_container is
    // not, id equals R.id.ad_container when the block is left.
    missingId: {
      id = R.id.ad_badge;
      // findChildViewById searches beneath rootView, not rootView itself, and its generic result
      // is cast on assignment, so a view of another class under this id throws ClassCastException
      // instead of returning null.
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      // The order of these checks decides which id is reported when several views are missing: the
      // first one in this sequence wins.
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading;
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.add_btn;
      CardView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.add_to_what;
      TextView addToWhat = ViewBindings.findChildViewById(rootView, id);
      if (addToWhat == null) {
        break missingId;
      }

      id = R.id.anim_tag;
      ImageView animTag = ViewBindings.findChildViewById(rootView, id);
      if (animTag == null) {
        break missingId;
      }

      id = R.id.appbar_divider;
      View appbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (appbarDivider == null) {
        break missingId;
      }

      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      CardView avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.cv_subscribe;
      CardView cvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (cvSubscribe == null) {
        break missingId;
      }

      id = R.id.detail_bookmark_list;
      RecyclerView detailBookmarkList = ViewBindings.findChildViewById(rootView, id);
      if (detailBookmarkList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_user_mark;
      ImageView ivUserMark = ViewBindings.findChildViewById(rootView, id);
      if (ivUserMark == null) {
        break missingId;
      }

      id = R.id.ll_title_and_count;
      LinearLayout llTitleAndCount = ViewBindings.findChildViewById(rootView, id);
      if (llTitleAndCount == null) {
        break missingId;
      }

      // The root is cast directly instead of being searched for; a root that is not a LinearLayout
      // throws ClassCastException here, after the ids above have already been found, rather than
      // the missing-view exception.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.make_btn;
      CardView makeBtn = ViewBindings.findChildViewById(rootView, id);
      if (makeBtn == null) {
        break missingId;
      }

      id = R.id.make_btn_bg;
      FrameLayout makeBtnBg = ViewBindings.findChildViewById(rootView, id);
      if (makeBtnBg == null) {
        break missingId;
      }

      id = R.id.make_tv;
      TextView makeTv = ViewBindings.findChildViewById(rootView, id);
      if (makeTv == null) {
        break missingId;
      }

      id = R.id.more_btn;
      AppCompatImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.right_btn;
      CardView rightBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      AppCompatImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.share_btn_icon;
      AppCompatImageView shareBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnIcon == null) {
        break missingId;
      }

      id = R.id.sticker_title;
      TextView stickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerTitle == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // This lookup uses androidx.media's R class, so it matches the view that carries that
      // library's title id.
      id = androidx.media.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_count;
      TextView tvBookmarkCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkCount == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_title;
      TextView tvBookmarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkTitle == null) {
        break missingId;
      }

      id = R.id.tvFollow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_sticker_count;
      TextView tvStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerCount == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root is passed both as rootView and
      // again as rootContainer.
      return new ActivityBookmarkMineDetailBinding((LinearLayout) rootView, adBadge, adContainer,
          adLoading, adView, addBtn, addToWhat, animTag, appbarDivider, avatar, avatarLayout,
          backBtn, clUserInfo, cvSubscribe, detailBookmarkList, divider, ivUserMark,
          llTitleAndCount, rootContainer, makeBtn, makeBtnBg, makeTv, moreBtn, rightBtn, shareBtn,
          shareBtnIcon, stickerTitle, swipeContainer, title, tvBookmarkCount, tvBookmarkTitle,
          tvFollow, tvStickerCount);
    }
    // Runs only after a break; getResourceName turns the int id into its full name in
    // package:type/entry form, so the message names the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so bind declares nothing, and a missing view surfaces at
    // whichever call reached bind, directly or through inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
