/*
 * Wraps an already inflated meme editor layout whose root is a FrameLayout, giving typed access to
 * an editor container, a text input, a preview image and two image views. Only bind is offered, so
 * callers inflate or find the root view themselves and pass it in. bind resolves the five children
 * in order and throws for the first one that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class MemeEditorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RectFrameLayout editorContainer;

  @NonNull
  public final TextView memeInput;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final ImageView textIcon;

  @NonNull
  public final ImageView textRect;

  private MemeEditorBinding(@NonNull FrameLayout rootView,
      @NonNull RectFrameLayout editorContainer, @NonNull TextView memeInput,
      @NonNull SimpleDraweeView preview, @NonNull ImageView textIcon, @NonNull ImageView textRect) {
    this.rootView = rootView;
    this.editorContainer = editorContainer;
    this.memeInput = memeInput;
    this.preview = preview;
    this.textIcon = textIcon;
    this.textRect = textRect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a FrameLayout. It is cast only after all five lookups succeed, so a root of
   * another type fails with ClassCastException at that point.
   */
  @NonNull
  public static MemeEditorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.editor_container;
      RectFrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.meme_input;
      TextView memeInput = ViewBindings.findChildViewById(rootView, id);
      if (memeInput == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // This id comes from another library's R class rather than this app's, so the lookup finds
      // whichever child carries that id in the merged resources.
      id = androidx.media.R.id.text;
      ImageView textIcon = ViewBindings.findChildViewById(rootView, id);
      if (textIcon == null) {
        break missingId;
      }

      id = R.id.text_rect;
      ImageView textRect = ViewBindings.findChildViewById(rootView, id);
      if (textRect == null) {
        break missingId;
      }

      return new MemeEditorBinding((FrameLayout) rootView, editorContainer, memeInput, preview,
          textIcon, textRect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
