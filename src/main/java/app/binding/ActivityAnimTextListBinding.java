/*
 * Wraps the views of the animated-text list screen in typed final fields, so callers do not repeat
 * id lookups. bind checks a fixed list of ids under the given root and throws at the first one it
 * cannot find. If all are found, it builds the binding with the root cast to ConstraintLayout.
 * Both inflate overloads build the view tree from the layout resource and then call bind, so every
 * instance passes the same checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

/**
 * 动画文字列表页面的 ViewBinding 类
 * 
 * 对应布局文件：activity_anim_text_list.xml
 * 
 * 该布局包含以下主要组件：
 * - 标题栏（返回按钮）
 * - 列表（RecyclerView）
 * - 广告区域
 */
public final class ActivityAnimTextListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout adArea;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private, so instances come only from bind or inflate. Those paths pass a non-null view for
   * every argument.
   */
  private ActivityAnimTextListBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout adArea, @NonNull ImageView adBadge,
      @NonNull FrameLayout adContainer, @NonNull AVLoadingIndicatorView adLoading,
      @NonNull FrameLayout adPlaceholder, @NonNull ImageView back, @NonNull RecyclerView rv,
      @NonNull ConstraintLayout titleBar) {
    this.root = root;
    this.adArea = adArea;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.back = back;
    this.rv = rv;
    this.titleBar = titleBar;
  }

  /**
   * 获取根视图
   * 
   * @return 返回布局的根视图（ConstraintLayout）
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * 绑定视图方法
   * 
   * 查找布局中的各个视图组件，并用它们创建绑定对象。
   * 
   * @param rootView 布局的根视图，包含所有需要绑定的子视图
   * @return 返回包含所有绑定视图的 ActivityAnimTextListBinding 实例
   * @throws NullPointerException 当布局中缺少必要的视图组件时抛出此异常
   */
  @NonNull
  public static ActivityAnimTextListBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labelled block to the error path below. id always holds
    // the id tried last, so after a break it names exactly the absent view. Lookups run in the
    // written order, and the first absent view decides the message.
    missingId: {
      // 绑定广告区域视图
      id = R.id.ad_area;
      // findChildViewById searches the children of rootView, not rootView itself. The result type
      // comes from the declared variable. A view with this id but of another class therefore fails
      // with ClassCastException, not with the missing-view error.
      ConstraintLayout adArea = ViewBindings.findChildViewById(rootView, id);
      if (adArea == null) {
        break missingId;
      }

      // 绑定广告标签视图
      id = R.id.ad_badge;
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

      // 绑定广告占位符视图
      id = R.id.ad_placeholder;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      // 绑定返回按钮视图
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // 绑定 RecyclerView 列表视图
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // 绑定标题栏视图
      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast runs only after every child was found. A root that is not a ConstraintLayout
      // throws ClassCastException.
      return new ActivityAnimTextListBinding((ConstraintLayout) rootView, adArea, adBadge,
          adContainer, adLoading, adPlaceholder, back, rv, titleBar);
    }
    // getResourceName returns the full package:type/entry form. For example, an absent ad_badge
    // gives a message ending in id/ad_badge.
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
   * @return 返回包含所有绑定视图的 ActivityAnimTextListBinding 实例
   */
  @NonNull
  public static ActivityAnimTextListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent turn the root's layout attributes into
    // LayoutParams without attaching the root yet. Attaching is done by hand below, so the
    // returned root is always the inflated view itself.
    View root = inflater.inflate(R.layout.activity_anim_text_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this line throws
      // NullPointerException.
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
   * @return 返回包含所有绑定视图的 ActivityAnimTextListBinding 实例
   */
  @NonNull
  public static ActivityAnimTextListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into LayoutParams. Whoever
    // adds the root later must supply them.
    return inflate(inflater, null, false);
  }
}
