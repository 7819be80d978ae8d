/*
 * Holds typed references to the views of the fragment_emotion_text layout: inflate creates the
 * layout and hands its root to bind, which finds six required child views by id and builds an
 * immutable holder around them. bind can also be called directly on a root that was inflated
 * elsewhere. If any required view is absent, no holder is created and a NullPointerException names
 * the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.unity3d.ads.R;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.widgets.CustomTitleBar;

public final class EmotionTextFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final StyleEditText styleEditText;

  @NonNull
  public final SimpleDraweeView previewImage;

  @NonNull
  public final EditText textInput;

  @NonNull
  public final RecyclerView textColorList;

  @NonNull
  public final CustomTitleBar titleBar;

  private EmotionTextFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull StyleEditText styleEditText,
      @NonNull SimpleDraweeView previewImage, @NonNull EditText textInput,
      @NonNull RecyclerView textColorList, @NonNull CustomTitleBar titleBar) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.styleEditText = styleEditText;
    this.previewImage = previewImage;
    this.textInput = textInput;
    this.textColorList = textColorList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmotionTextFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new layout root rather than parent, so bind gets the
    // view it expects, while a non-null parent still supplies layout params; attaching is then
    // done by hand below.
    View root = inflater.inflate(com.style.sticker.R.layout.fragment_emotion_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmotionTextFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    // Lookups run in field order and stop at the first miss, so if both edit_text and preview are
    // absent only edit_text is reported.
    missingId: {
      // This id is resolved through the imported R class, while the ids below name
      // com.style.sticker.R explicitly.
      id = R.id.bottom;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = com.style.sticker.R.id.edit_text;
      StyleEditText styleEditText = ViewBindings.findChildViewById(rootView, id);
      if (styleEditText == null) {
        break missingId;
      }

      id = com.style.sticker.R.id.preview;
      SimpleDraweeView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = com.style.sticker.R.id.sticker_text_edit_input;
      EditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = com.style.sticker.R.id.text_color_list;
      RecyclerView textColorList = ViewBindings.findChildViewById(rootView, id);
      if (textColorList == null) {
        break missingId;
      }

      id = com.style.sticker.R.id.title_bar;
      CustomTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new EmotionTextFragmentBinding((ConstraintLayout) rootView, bottomLayout, styleEditText,
          previewImage, textInput, textColorList, titleBar);
    }
    // id still holds the failed lookup's id, and getResourceName turns it into the
    // package:id/entry form, so a missing title bar yields a message ending in id/title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
