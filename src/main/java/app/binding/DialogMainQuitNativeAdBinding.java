/*
 * Binds the quit dialog's layout: an ad area, the actual content, and cancel and quit controls
 * with their labels. bind resolves each id in order under the root and throws, naming the first id
 * it cannot find. Only after all are found does it cast the root to FrameLayout and build the
 * binding. inflate builds the tree from the layout resource and then passes it through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * 主页退出原生广告对话框的 ViewBinding 类
 * 
 * 对应布局文件：dialog_main_quit_native_ad.xml
 * 
 * 该布局包含以下主要组件：
 * - 广告容器
 * - 取消按钮
 * - 退出按钮
 * - 实际内容区域
 */
public final class DialogMainQuitNativeAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final LinearLayout actualContent;

  @NonNull
  public final FrameLayout adLayout;

  /**
   * Despite the name, this view is found among the root's descendants, so it is never the same
   * object as root.
   */
  @NonNull
  public final FrameLayout adroot;

  @NonNull
  public final FrameLayout cancelButton;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final FrameLayout quitButton;

  @NonNull
  public final TextView quitTitle;

  private DialogMainQuitNativeAdBinding(@NonNull FrameLayout root,
      @NonNull LinearLayout actualContent, @NonNull FrameLayout adLayout,
      @NonNull FrameLayout adroot, @NonNull FrameLayout cancelButton,
      @NonNull TextView cancelText, @NonNull FrameLayout quitButton,
      @NonNull TextView quitTitle) {
    this.root = root;
    this.actualContent = actualContent;
    this.adLayout = adLayout;
    this.adroot = adroot;
    this.cancelButton = cancelButton;
    this.cancelText = cancelText;
    this.quitButton = quitButton;
    this.quitTitle = quitTitle;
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
   * @return 返回包含所有绑定视图的 DialogMainQuitNativeAdBinding 实例
   * @throws NullPointerException 当布局中缺少必要的视图组件时抛出此异常
   */
  @NonNull
  public static DialogMainQuitNativeAdBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the error path. At that point id holds the id that was just tried,
    // so the message names the first absent view in this order.
    missingId: {
      // 绑定实际内容布局
      id = R.id.actual_content;
      LinearLayout actualContent = ViewBindings.findChildViewById(rootView, id);
      if (actualContent == null) {
        break missingId;
      }

      // 绑定广告容器视图
      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      // 绑定广告根容器
      id = R.id.adroot;
      FrameLayout adroot = ViewBindings.findChildViewById(rootView, id);
      if (adroot == null) {
        break missingId;
      }

      // 绑定取消按钮
      id = R.id.cancel_button;
      FrameLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // 绑定取消按钮文本
      id = R.id.cancel_text;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // 绑定退出按钮
      id = R.id.quit_button;
      FrameLayout quitButton = ViewBindings.findChildViewById(rootView, id);
      if (quitButton == null) {
        break missingId;
      }

      // 绑定退出标题文本
      id = R.id.quit_title;
      TextView quitTitle = ViewBindings.findChildViewById(rootView, id);
      if (quitTitle == null) {
        break missingId;
      }

      // Reached only when every child exists. A root that is not a FrameLayout throws
      // ClassCastException here.
      return new DialogMainQuitNativeAdBinding((FrameLayout) rootView, actualContent, adLayout,
          adroot, cancelButton, cancelText, quitButton, quitTitle);
    }
    // The name comes back as package:type/entry. An absent quit_title, for example, gives a
    // message ending in id/quit_title.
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
   * @return 返回包含所有绑定视图的 DialogMainQuitNativeAdBinding 实例
   */
  @NonNull
  public static DialogMainQuitNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The only way to inflate this class takes the parent and attach flag explicitly. Inflating
    // with attach false keeps the returned root the inflated view itself.
    View root = inflater.inflate(R.layout.dialog_main_quit_native_ad, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
