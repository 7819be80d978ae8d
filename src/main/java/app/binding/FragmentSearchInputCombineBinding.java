/*
 * Binds a scrolling search-input layout whose root is a NestedScrollView holding three FrameLayout
 * slots: artist, history and top words. bind resolves the slots in that order and throws at the
 * first absent one. It then casts the root and builds the binding. Both inflate overloads inflate
 * the layout resource and then call bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * 搜索输入组合Fragment的ViewBinding类
 * 
 * 对应布局文件：R.layout.fragment_search_input_combine
 * 
 * 该布局包含以下主要组件：
 * - container_artist: 艺术家容器FrameLayout
 * - container_history: 历史记录容器FrameLayout
 * - container_top_words: 热门词汇容器FrameLayout
 */
public final class FragmentSearchInputCombineBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView, so callers get scroll methods from getRoot() without a cast.
   */
  @NonNull
  private final NestedScrollView root;

  /**
   * Field names put the role first, while the ids put container first. For example,
   * container_artist is bound to artistContainer.
   */
  @NonNull
  public final FrameLayout artistContainer;

  @NonNull
  public final FrameLayout historyContainer;

  @NonNull
  public final FrameLayout topWordsContainer;

  private FragmentSearchInputCombineBinding(@NonNull NestedScrollView root,
      @NonNull FrameLayout artistContainer, @NonNull FrameLayout historyContainer,
      @NonNull FrameLayout topWordsContainer) {
    this.root = root;
    this.artistContainer = artistContainer;
    this.historyContainer = historyContainer;
    this.topWordsContainer = topWordsContainer;
  }

  /**
   * 获取根视图
   * 
   * @return 返回布局的根视图（NestedScrollView）
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  /**
   * 绑定视图方法
   * 
   * 查找布局中的各个视图组件，并用它们创建绑定对象。
   * 
   * @param rootView 布局的根视图，包含所有需要绑定的子视图
   * @return 返回包含所有绑定视图的 FragmentSearchInputCombineBinding 实例
   * @throws NullPointerException 当布局中缺少必要的视图组件时抛出此异常
   */
  @NonNull
  public static FragmentSearchInputCombineBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup, id still holds that id, so the error message below names it.
    missingId: {
      // 绑定艺术家容器
      id = R.id.container_artist;
      FrameLayout artistContainer = ViewBindings.findChildViewById(rootView, id);
      if (artistContainer == null) {
        break missingId;
      }

      // 绑定历史记录容器
      id = R.id.container_history;
      FrameLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      // 绑定热门词汇容器
      id = R.id.container_top_words;
      FrameLayout topWordsContainer = ViewBindings.findChildViewById(rootView, id);
      if (topWordsContainer == null) {
        break missingId;
      }

      // Runs only after all three slots were found. A root of another class throws
      // ClassCastException here.
      return new FragmentSearchInputCombineBinding((NestedScrollView) rootView, artistContainer,
          historyContainer, topWordsContainer);
    }
    // The message carries the full package:type/entry name. An absent container_history, for
    // example, ends in id/container_history.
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
   * @return 返回包含所有绑定视图的 FragmentSearchInputCombineBinding 实例
   */
  @NonNull
  public static FragmentSearchInputCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false lets the parent build LayoutParams for the root,
    // and the value returned stays the inflated root.
    View root = inflater.inflate(R.layout.fragment_search_input_combine, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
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
   * @return 返回包含所有绑定视图的 FragmentSearchInputCombineBinding 实例
   */
  @NonNull
  public static FragmentSearchInputCombineBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }
}
