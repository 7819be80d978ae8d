/*
 * Wraps a layout whose LinearLayout root holds four FrameLayout children for block, delete, report
 * and share. inflate builds the tree and passes it to bind. bind finds the four children by id in
 * that order, then returns the binding or throws naming the first absent one.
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

public final class StickerListMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four fields are FrameLayout, so each id must sit on a FrameLayout or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final FrameLayout blockBtn;

  @NonNull
  public final FrameLayout deleteBtn;

  @NonNull
  public final FrameLayout reportBtn;

  @NonNull
  public final FrameLayout shareBtn;

  private StickerListMenuBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout blockBtn,
      @NonNull FrameLayout deleteBtn, @NonNull FrameLayout reportBtn,
      @NonNull FrameLayout shareBtn) {
    this.rootView = rootView;
    this.blockBtn = blockBtn;
    this.deleteBtn = deleteBtn;
    this.reportBtn = reportBtn;
    this.shareBtn = shareBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerListMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned root is the inflated LinearLayout. Attaching happens
    // afterwards and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.dialog_sticker_list_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerListMenuBinding bind(@NonNull View rootView) {
    // Remembers the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.block_btn;
      FrameLayout blockBtn = ViewBindings.findChildViewById(rootView, id);
      if (blockBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      FrameLayout deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.report_btn;
      FrameLayout reportBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      FrameLayout shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and a root of any other class throws ClassCastException
      // here.
      return new StickerListMenuBinding((LinearLayout) rootView, blockBtn, deleteBtn, reportBtn,
          shareBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If report_btn is missing, block_btn and delete_btn were found, but the message ends in
    // id/report_btn and share_btn is not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
