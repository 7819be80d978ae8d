/*
 * Binds the save-tag editor layout, with back and done controls around a container FrameLayout.
 * bind checks the three ids in order and throws, naming the first absent one. It then casts the
 * root to FrameLayout; inflate builds the tree and hands it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * 编辑器保存标签Fragment的ViewBinding类
 * 
 * 对应布局文件：R.layout.fragment_editor_save_tag
 * 
 * 该布局包含以下主要组件：
 * - backBtn: 返回按钮
 * - container: 容器FrameLayout
 * - doneBtn: 完成按钮
 */
public final class FragmentEditorSaveTagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * A LinearLayout, not an image view. A view of any other class under back_btn makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout doneBtn;

  private FragmentEditorSaveTagBinding(@NonNull FrameLayout root, @NonNull LinearLayout backBtn,
      @NonNull FrameLayout container, @NonNull FrameLayout doneBtn) {
    this.root = root;
    this.backBtn = backBtn;
    this.container = container;
    this.doneBtn = doneBtn;
  }

  /**
   * 获取根视图
   * 
   * @return 返回布局的根视图（FrameLayout）
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * 绑定视图方法
   * 
   * 查找布局中的各个视图组件，并用它们创建绑定对象。
   * 
   * @param rootView 布局的根视图，包含所有需要绑定的子视图
   * @return 返回包含所有绑定视图的 FragmentEditorSaveTagBinding 实例
   * @throws NullPointerException 当布局中缺少必要的视图组件时抛出此异常
   */
  @NonNull
  public static FragmentEditorSaveTagBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the view that was not found, and the message below uses it.
    missingId: {
      // 绑定返回按钮
      id = R.id.back_btn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // 绑定容器视图
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // 绑定完成按钮
      id = R.id.done_btn;
      FrameLayout doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all three lookups
      // succeeded.
      return new FragmentEditorSaveTagBinding((FrameLayout) rootView, backBtn, container, doneBtn);
    }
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
   * @return 返回包含所有绑定视图的 FragmentEditorSaveTagBinding 实例
   */
  @NonNull
  public static FragmentEditorSaveTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and attaching separately keeps the returned root the inflated
    // FrameLayout. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_editor_save_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
