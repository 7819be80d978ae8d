/*
 * Binds the bookmark detail screen: ad slot, user info header, make and add buttons, a
 * pull-to-refresh container and the bookmark list. bind looks up each id in a fixed order under
 * the root and stops at the first absent one, throwing an error that names it. contentLayout is
 * not looked up: it is the root itself, so two fields refer to the same LinearLayout. The inflate
 * overloads build the tree from the layout resource and always finish in bind, so a returned
 * binding never holds a null view.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

/**
 * 书签详情页面的 ViewBinding 类
 * 
 * 对应布局文件：activity_bookmark_detail.xml
 * 
 * 该布局包含以下主要组件：
 * - 返回按钮、书签标题、更多按钮等
 * - 用户信息区域（包含用户头像、订阅按钮等）
 * - 书签列表（RecyclerView）
 * - 广告区域
 * - 下拉刷新容器
 */
public final class ActivityBookmarkDetailBinding implements ViewBinding {
  /**
   * Holds the same object as contentLayout, because bind passes the root cast to LinearLayout for
   * both.
   */
  @NonNull
  private final LinearLayout root;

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

  /**
   * Typed as plain View, so any view class carrying this id is accepted without a cast failure.
   */
  @NonNull
  public final View appbarDivider;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final FrameLayout avatarLayout;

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
   * Never found by id. bind assigns the root view itself here, so it always equals getRoot().
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CardView makeBtn;

  @NonNull
  public final FrameLayout makeBtnBg;

  @NonNull
  public final TextView makeTv;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final CardView rightBtn;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Unlike the other fields, this one is resolved through the id constant declared in
   * androidx.media's R class, not the app's own R.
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

  /**
   * Arguments are positional, and many share a type (several TextView, CardView, ImageView and
   * FrameLayout). Swapping two of the same type still compiles but binds the wrong view, so the
   * order here must match the call in bind.
   */
  private ActivityBookmarkDetailBinding(@NonNull LinearLayout root, @NonNull ImageView adBadge,
      @NonNull FrameLayout adContainer, @NonNull AVLoadingIndicatorView adLoading,
      @NonNull FrameLayout adView, @NonNull CardView addBtn, @NonNull TextView addToWhat,
      @NonNull ImageView animTag, @NonNull View appbarDivider, @NonNull SimpleDraweeView avatar,
      @NonNull FrameLayout avatarLayout, @NonNull ImageView backBtn,
      @NonNull ConstraintLayout clUserInfo, @NonNull CardView cvSubscribe,
      @NonNull RecyclerView detailBookmarkList, @NonNull View divider,
      @NonNull ImageView ivUserMark, @NonNull LinearLayout llTitleAndCount,
      @NonNull LinearLayout contentLayout, @NonNull CardView makeBtn,
      @NonNull FrameLayout makeBtnBg, @NonNull TextView makeTv, @NonNull ImageView moreBtn,
      @NonNull CardView rightBtn, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TextView title, @NonNull TextView tvBookmarkCount,
      @NonNull TextView tvBookmarkTitle, @NonNull TextView tvFollow,
      @NonNull TextView tvStickerCount) {
    this.root = root;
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
    this.contentLayout = contentLayout;
    this.makeBtn = makeBtn;
    this.makeBtnBg = makeBtnBg;
    this.makeTv = makeTv;
    this.moreBtn = moreBtn;
    this.rightBtn = rightBtn;
    this.swipeContainer = swipeContainer;
    this.title = title;
    this.tvBookmarkCount = tvBookmarkCount;
    this.tvBookmarkTitle = tvBookmarkTitle;
    this.tvFollow = tvFollow;
    this.tvStickerCount = tvStickerCount;
  }

  /**
   * 获取根视图
   * 
   * @return 返回布局的根视图（LinearLayout）
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * 绑定视图方法
   * 
   * 查找布局中的各个视图组件，并用它们创建绑定对象。
   * 
   * @param rootView 布局的根视图，包含所有需要绑定的子视图
   * @return 返回包含所有绑定视图的 ActivityBookmarkDetailBinding 实例
   * @throws NullPointerException 当布局中缺少必要的视图组件时抛出此异常
   */
  @NonNull
  public static ActivityBookmarkDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each absent view breaks out of this block to the error path after it. Because id is
    // reassigned before every lookup, it names the first view not found. For example, if both
    // avatar and more_btn are absent, the message names avatar, because avatar is checked earlier.
    missingId: {
      // 绑定广告标签视图
      id = R.id.ad_badge;
      // findChildViewById searches below rootView, not rootView itself. The declared variable type
      // sets the expected class. A view with the right id but the wrong class throws
      // ClassCastException here instead of taking the missing-view path.
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      // 绑定广告容器视图
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // 绑定广告加载指示器视图
      id = R.id.ad_loading;
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      // 绑定广告视图
      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // 绑定添加按钮视图
      id = R.id.add_btn;
      CardView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      // 绑定"添加到"文本视图
      id = R.id.add_to_what;
      TextView addToWhat = ViewBindings.findChildViewById(rootView, id);
      if (addToWhat == null) {
        break missingId;
      }

      // 绑定动画标签视图
      id = R.id.anim_tag;
      ImageView animTag = ViewBindings.findChildViewById(rootView, id);
      if (animTag == null) {
        break missingId;
      }

      // 绑定应用栏分割线视图
      id = R.id.appbar_divider;
      View appbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (appbarDivider == null) {
        break missingId;
      }

      // 绑定用户头像视图
      id = R.id.avatar;
      // Must be a SimpleDraweeView or a subclass of it, or the assignment fails with
      // ClassCastException.
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // 绑定头像容器视图
      id = R.id.avatar_layout;
      FrameLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      // 绑定返回按钮视图
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // 绑定用户信息布局视图
      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      // 绑定订阅按钮视图
      id = R.id.cv_subscribe;
      CardView cvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (cvSubscribe == null) {
        break missingId;
      }

      // 绑定书签详情列表RecyclerView
      id = R.id.detail_bookmark_list;
      RecyclerView detailBookmarkList = ViewBindings.findChildViewById(rootView, id);
      if (detailBookmarkList == null) {
        break missingId;
      }

      // 绑定分割线视图
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // 绑定用户标记图标视图
      id = R.id.iv_user_mark;
      ImageView ivUserMark = ViewBindings.findChildViewById(rootView, id);
      if (ivUserMark == null) {
        break missingId;
      }

      // 绑定标题和计数容器视图
      id = R.id.ll_title_and_count;
      LinearLayout llTitleAndCount = ViewBindings.findChildViewById(rootView, id);
      if (llTitleAndCount == null) {
        break missingId;
      }

      // 获取内容布局（根视图）
      LinearLayout contentLayout = (LinearLayout) rootView;

      // 绑定制作按钮视图
      id = R.id.make_btn;
      CardView makeBtn = ViewBindings.findChildViewById(rootView, id);
      if (makeBtn == null) {
        break missingId;
      }

      // 绑定制作按钮背景视图
      id = R.id.make_btn_bg;
      FrameLayout makeBtnBg = ViewBindings.findChildViewById(rootView, id);
      if (makeBtnBg == null) {
        break missingId;
      }

      // 绑定制作按钮文本视图
      id = R.id.make_tv;
      TextView makeTv = ViewBindings.findChildViewById(rootView, id);
      if (makeTv == null) {
        break missingId;
      }

      // 绑定更多按钮视图
      id = R.id.more_btn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      // 绑定右侧按钮视图
      id = R.id.right_btn;
      CardView rightBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      // 绑定下拉刷新容器视图
      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // 绑定标题文本视图
      id = androidx.media.R.id.title;
      // Succeeds only if the layout's view carries the integer value of that androidx.media id. A
      // view whose id is the app's own title id would not match.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // 绑定书签数量文本视图
      id = R.id.tv_bookmark_count;
      TextView tvBookmarkCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkCount == null) {
        break missingId;
      }

      // 绑定书签标题文本视图
      id = R.id.tv_bookmark_title;
      TextView tvBookmarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkTitle == null) {
        break missingId;
      }

      // 绑定关注文本视图
      id = R.id.tvFollow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      // 绑定贴纸数量文本视图
      id = R.id.tv_sticker_count;
      TextView tvStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerCount == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout again for root. The earlier cast already proved it is
      // one, so this cannot fail at this point.
      return new ActivityBookmarkDetailBinding((LinearLayout) rootView, adBadge, adContainer,
          adLoading, adView, addBtn, addToWhat, animTag, appbarDivider, avatar, avatarLayout,
          backBtn, clUserInfo, cvSubscribe, detailBookmarkList, divider, ivUserMark,
          llTitleAndCount, contentLayout, makeBtn, makeBtnBg, makeTv, moreBtn, rightBtn,
          swipeContainer, title, tvBookmarkCount, tvBookmarkTitle, tvFollow, tvStickerCount);
    }
    // getResourceName gives the package:type/entry form. An absent swipeContainer, for example,
    // yields a message ending in id/swipeContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * 填充视图方法
   * 
   * 从布局资源文件中填充视图并创建绑定对象
   * 
   * @param inflater LayoutInflater实例，用于填充布局
   * @param parent 父容器视图
   * @param attachToParent 是否将填充的视图附加到父容器中
   * @return 返回包含所有绑定视图的 ActivityBookmarkDetailBinding 实例
   */
  @NonNull
  public static ActivityBookmarkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent build LayoutParams for the root.
    // Attaching is done separately, so the value returned is always the inflated root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_bookmark_detail, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 简化填充视图方法
   * 
   * 从布局资源文件中填充视图并创建绑定对象，不附加到父容器
   * 
   * @param inflater LayoutInflater实例，用于填充布局
   * @return 返回包含所有绑定视图的 ActivityBookmarkDetailBinding 实例
   */
  @NonNull
  public static ActivityBookmarkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not turned into LayoutParams
    // until a container adds it.
    return inflate(inflater, null, false);
  }
}
