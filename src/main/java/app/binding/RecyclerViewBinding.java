/*
 * Binds a layout whose root is a ConstraintLayout holding a RecyclerView with id rv, checking that
 * the list exists before handing out typed fields. Only bind is offered, so the caller inflates
 * the view and passes its root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * RecyclerView视图绑定类
 * 
 * 该类用于将布局文件中的RecyclerView与代码中的变量进行绑定
 */
public final class RecyclerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerViewBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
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
   * 绑定视图
   * 
   * 将布局文件中的RecyclerView与代码中的变量进行绑定
   * 
   * @param rootView 布局的根视图
   * @return 返回新的绑定类实例
   * @throws NullPointerException 当布局中缺少RecyclerView时抛出异常
   */
  @NonNull
  public static RecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the supplied root is not a ConstraintLayout.
      return new RecyclerViewBinding((ConstraintLayout) rootView, recyclerView);
    }
    // Reached only when rv is absent. The message names rv by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
