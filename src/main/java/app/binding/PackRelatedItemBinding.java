/*
 * Maps the views of the item_pack_related_a row layout onto public fields: an add container,
 * author and sticker-count texts, a dot, a fire flag image, a generic text, a title inside a title
 * container and a tray icon. inflate builds the layout and delegates to bind, while bind alone
 * serves roots inflated elsewhere. All nine children are required, and the first one not found
 * stops binding with a NullPointerException carrying its resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public final class PackRelatedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addContainer;

  @NonNull
  public final TextView author;

  /**
   * Declared as plain View, so any widget type carrying the dot id is accepted.
   */
  @NonNull
  public final View dot;

  @NonNull
  public final ImageView fireFlag;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final SimpleDraweeView trayIcon;

  private PackRelatedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addContainer, @NonNull TextView author, @NonNull View dot,
      @NonNull ImageView fireFlag, @NonNull TextView stickerCount, @NonNull TextView text,
      @NonNull TextView title, @NonNull LinearLayout titleContainer,
      @NonNull SimpleDraweeView trayIcon) {
    this.rootView = rootView;
    this.addContainer = addContainer;
    this.author = author;
    this.dot = dot;
    this.fireFlag = fireFlag;
    this.stickerCount = stickerCount;
    this.text = text;
    this.title = title;
    this.titleContainer = titleContainer;
    this.trayIcon = trayIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackRelatedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the row root for bind, and attaching, if asked, is
    // done by parent.addView afterwards.
    View root = inflater.inflate(R.layout.item_pack_related_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackRelatedItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    // Nine lookups run in the order add_container to tray_icon; whichever fails first is the only
    // one reported.
    missingId: {
      id = R.id.add_container;
      FrameLayout addContainer = ViewBindings.findChildViewById(rootView, id);
      if (addContainer == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.fire_flag;
      ImageView fireFlag = ViewBindings.findChildViewById(rootView, id);
      if (fireFlag == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // This title id is taken from androidx.media.R rather than the app's R class, so the
      // layout's title view must carry that id for the lookup to succeed.
      id = androidx.media.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tray_icon;
      SimpleDraweeView trayIcon = ViewBindings.findChildViewById(rootView, id);
      if (trayIcon == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // after the lookups pass.
      return new PackRelatedItemBinding((ConstraintLayout) rootView, addContainer, author, dot,
          fireFlag, stickerCount, text, title, titleContainer, trayIcon);
    }
    // For example, a missing tray icon leaves id at the tray_icon value and the message ends in
    // id/tray_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
