/*
 * Gives typed access to the view_dlg_guide layout. Its FrameLayout root holds a close image, an
 * open text and a title, plus three parallel sets of icon, image, number text and tips text
 * suffixed one, two and three. inflate creates the tree and hands it to bind. bind resolves all
 * fifteen children by id in a fixed order and builds the binding only when every one is present.
 * Otherwise it throws, naming the first id that was not found. All fields are final, so binding a
 * different tree means calling bind again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class DlgGuideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView closeBtn;

  /**
   * icOne, icTwo and icThree are typed as plain View, so the layout may use any view class under
   * those ids without the assignment in bind failing.
   */
  @NonNull
  public final View icOne;

  @NonNull
  public final View icThree;

  @NonNull
  public final View icTwo;

  /**
   * The image and close fields need an AppCompatImageView or a subclass under their ids. A view of
   * another class makes the generic lookup in bind throw ClassCastException at the assignment.
   */
  @NonNull
  public final AppCompatImageView imgOne;

  @NonNull
  public final AppCompatImageView imgThree;

  @NonNull
  public final AppCompatImageView imgTwo;

  @NonNull
  public final AppCompatTextView numOne;

  @NonNull
  public final AppCompatTextView numThree;

  @NonNull
  public final AppCompatTextView numTwo;

  @NonNull
  public final AppCompatTextView open;

  @NonNull
  public final AppCompatTextView tipsOne;

  @NonNull
  public final AppCompatTextView tipsThree;

  @NonNull
  public final AppCompatTextView tipsTwo;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Only bind calls this private constructor, and only after every lookup has returned non-null,
   * so no field of a constructed binding is ever null.
   */
  private DlgGuideBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView closeBtn,
      @NonNull View icOne, @NonNull View icThree, @NonNull View icTwo,
      @NonNull AppCompatImageView imgOne, @NonNull AppCompatImageView imgThree,
      @NonNull AppCompatImageView imgTwo, @NonNull AppCompatTextView numOne,
      @NonNull AppCompatTextView numThree, @NonNull AppCompatTextView numTwo,
      @NonNull AppCompatTextView open, @NonNull AppCompatTextView tipsOne,
      @NonNull AppCompatTextView tipsThree, @NonNull AppCompatTextView tipsTwo,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.icOne = icOne;
    this.icThree = icThree;
    this.icTwo = icTwo;
    this.imgOne = imgOne;
    this.imgThree = imgThree;
    this.imgTwo = imgTwo;
    this.numOne = numOne;
    this.numThree = numThree;
    this.numTwo = numTwo;
    this.open = open;
    this.tipsOne = tipsOne;
    this.tipsThree = tipsThree;
    this.tipsTwo = tipsTwo;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets it supply layout params. The later addView means
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_dlg_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgGuideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Ids are checked in alphabetical order of their names, so ic_three comes before ic_two. If
    // img_two and num_one were both missing, the message would name img_two.
    missingId: {
      id = R.id.close_btn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.ic_one;
      View icOne = ViewBindings.findChildViewById(rootView, id);
      if (icOne == null) {
        break missingId;
      }

      id = R.id.ic_three;
      View icThree = ViewBindings.findChildViewById(rootView, id);
      if (icThree == null) {
        break missingId;
      }

      id = R.id.ic_two;
      View icTwo = ViewBindings.findChildViewById(rootView, id);
      if (icTwo == null) {
        break missingId;
      }

      id = R.id.img_one;
      AppCompatImageView imgOne = ViewBindings.findChildViewById(rootView, id);
      if (imgOne == null) {
        break missingId;
      }

      id = R.id.img_three;
      AppCompatImageView imgThree = ViewBindings.findChildViewById(rootView, id);
      if (imgThree == null) {
        break missingId;
      }

      id = R.id.img_two;
      AppCompatImageView imgTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgTwo == null) {
        break missingId;
      }

      id = R.id.num_one;
      AppCompatTextView numOne = ViewBindings.findChildViewById(rootView, id);
      if (numOne == null) {
        break missingId;
      }

      id = R.id.num_three;
      AppCompatTextView numThree = ViewBindings.findChildViewById(rootView, id);
      if (numThree == null) {
        break missingId;
      }

      id = R.id.num_two;
      AppCompatTextView numTwo = ViewBindings.findChildViewById(rootView, id);
      if (numTwo == null) {
        break missingId;
      }

      id = R.id.open;
      AppCompatTextView open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.tips_one;
      AppCompatTextView tipsOne = ViewBindings.findChildViewById(rootView, id);
      if (tipsOne == null) {
        break missingId;
      }

      id = R.id.tips_three;
      AppCompatTextView tipsThree = ViewBindings.findChildViewById(rootView, id);
      if (tipsThree == null) {
        break missingId;
      }

      id = R.id.tips_two;
      AppCompatTextView tipsTwo = ViewBindings.findChildViewById(rootView, id);
      if (tipsTwo == null) {
        break missingId;
      }

      // The title id comes from the androidx.media R class rather than the app's own R. The lookup
      // matches whichever child carries that id value.
      id = androidx.media.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after all fifteen
      // lookups have succeeded.
      return new DlgGuideBinding((FrameLayout) rootView, closeBtn, icOne, icThree, icTwo, imgOne,
          imgThree, imgTwo, numOne, numThree, numTwo, open, tipsOne, tipsThree, tipsTwo, title);
    }
    // getResourceName converts the failing numeric id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
