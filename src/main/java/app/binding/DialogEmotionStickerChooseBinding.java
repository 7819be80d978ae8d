/*
 * Holds typed references to the views of one inflated layout: a LinearLayout root with a back text
 * view, two frame containers and a RecyclerView. `inflate` builds the layout from its resource,
 * optionally adds it to the parent, then passes the new root to `bind`. `bind` looks up each
 * required child by id in a fixed order and throws on the first one it cannot find. Callers then
 * reach the views through the public final fields and use `getRoot` as the content view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class DialogEmotionStickerChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backBtn;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final FrameLayout completeBtn;

  @NonNull
  public final RecyclerView stickerRv;

  private DialogEmotionStickerChooseBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backBtn, @NonNull FrameLayout bottomContainer,
      @NonNull FrameLayout completeBtn, @NonNull RecyclerView stickerRv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottomContainer = bottomContainer;
    this.completeBtn = completeBtn;
    this.stickerRv = stickerRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmotionStickerChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, so
    // `bind` always receives the view it expects.
    View root = inflater.inflate(R.layout.dialog_emotion_sticker_choose, parent, false);
    // When attachToParent is true, parent must be non-null, or `addView` throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmotionStickerChooseBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the exact view that was
    // missing.
    int id;
    // Any null lookup breaks out of this labeled block to the error path, so reaching the return
    // means all four children were found.
    missingId: {
      id = R.id.back_btn;
      TextView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.complete_btn;
      FrameLayout completeBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeBtn == null) {
        break missingId;
      }

      id = R.id.sticker_rv;
      RecyclerView stickerRv = ViewBindings.findChildViewById(rootView, id);
      if (stickerRv == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new DialogEmotionStickerChooseBinding((LinearLayout) rootView, backBtn, bottomContainer,
          completeBtn, stickerRv);
    }
    // `getResourceName` gives the full package-qualified name of the id, so the message identifies
    // the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
