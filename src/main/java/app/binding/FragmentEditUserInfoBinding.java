/*
 * Wraps an inflated layout rooted in a ConstraintLayout and exposes fourteen children found by ID.
 * These are two SimpleDraweeViews, three AppCompatEditTexts, three plain Views, three
 * AppCompatTextViews, two AppCompatImageViews and a CommonTitleView. Both inflate overloads end in
 * bind, and callers may also call bind on a tree they already have. bind checks the children in a
 * fixed order and throws at the first one it cannot find, so no instance is ever built with a view
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class FragmentEditUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final SimpleDraweeView bg;

  @NonNull
  public final View bioBgInput;

  @NonNull
  public final AppCompatEditText bioInput;

  @NonNull
  public final AppCompatTextView bioTipsUserHint;

  @NonNull
  public final CommonTitleView commonTitle;

  @NonNull
  public final AppCompatImageView icBgCamera;

  @NonNull
  public final AppCompatImageView icCamera;

  @NonNull
  public final View nameBgInput;

  @NonNull
  public final AppCompatEditText nameInput;

  @NonNull
  public final AppCompatTextView nameTipsUserHint;

  @NonNull
  public final View websiteBgInput;

  @NonNull
  public final AppCompatEditText websiteInput;

  @NonNull
  public final AppCompatTextView websiteTipsUserHint;

  private FragmentEditUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView avatar, @NonNull SimpleDraweeView bg, @NonNull View bioBgInput,
      @NonNull AppCompatEditText bioInput, @NonNull AppCompatTextView bioTipsUserHint,
      @NonNull CommonTitleView commonTitle, @NonNull AppCompatImageView icBgCamera,
      @NonNull AppCompatImageView icCamera, @NonNull View nameBgInput,
      @NonNull AppCompatEditText nameInput, @NonNull AppCompatTextView nameTipsUserHint,
      @NonNull View websiteBgInput, @NonNull AppCompatEditText websiteInput,
      @NonNull AppCompatTextView websiteTipsUserHint) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bg = bg;
    this.bioBgInput = bioBgInput;
    this.bioInput = bioInput;
    this.bioTipsUserHint = bioTipsUserHint;
    this.commonTitle = commonTitle;
    this.icBgCamera = icBgCamera;
    this.icCamera = icCamera;
    this.nameBgInput = nameBgInput;
    this.nameInput = nameInput;
    this.nameTipsUserHint = nameTipsUserHint;
    this.websiteBgInput = websiteBgInput;
    this.websiteInput = websiteInput;
    this.websiteTipsUserHint = websiteTipsUserHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload is for a detached view. With a null parent and false, the three-argument
    // inflate never touches parent, and the returned root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so that bind always receives the inflated root itself.
    // Attaching is done by hand afterwards, and only when requested.
    View root = inflater.inflate(R.layout.fragment_edit_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditUserInfoBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in declaration order. If name_input were missing, the first nine lookups
    // would succeed, the tenth would break out with id left at R.id.name_input, and the
    // constructor would never run.
    missingId: {
      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg;
      SimpleDraweeView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bio_bg_input;
      View bioBgInput = ViewBindings.findChildViewById(rootView, id);
      if (bioBgInput == null) {
        break missingId;
      }

      id = R.id.bio_input;
      AppCompatEditText bioInput = ViewBindings.findChildViewById(rootView, id);
      if (bioInput == null) {
        break missingId;
      }

      id = R.id.bio_tips_user_hint;
      AppCompatTextView bioTipsUserHint = ViewBindings.findChildViewById(rootView, id);
      if (bioTipsUserHint == null) {
        break missingId;
      }

      id = R.id.common_title;
      CommonTitleView commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.ic_bg_camera;
      AppCompatImageView icBgCamera = ViewBindings.findChildViewById(rootView, id);
      if (icBgCamera == null) {
        break missingId;
      }

      id = R.id.ic_camera;
      AppCompatImageView icCamera = ViewBindings.findChildViewById(rootView, id);
      if (icCamera == null) {
        break missingId;
      }

      id = R.id.name_bg_input;
      View nameBgInput = ViewBindings.findChildViewById(rootView, id);
      if (nameBgInput == null) {
        break missingId;
      }

      id = R.id.name_input;
      AppCompatEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.name_tips_user_hint;
      AppCompatTextView nameTipsUserHint = ViewBindings.findChildViewById(rootView, id);
      if (nameTipsUserHint == null) {
        break missingId;
      }

      id = R.id.website_bg_input;
      View websiteBgInput = ViewBindings.findChildViewById(rootView, id);
      if (websiteBgInput == null) {
        break missingId;
      }

      id = R.id.website_input;
      AppCompatEditText websiteInput = ViewBindings.findChildViewById(rootView, id);
      if (websiteInput == null) {
        break missingId;
      }

      id = R.id.website_tips_user_hint;
      AppCompatTextView websiteTipsUserHint = ViewBindings.findChildViewById(rootView, id);
      if (websiteTipsUserHint == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, even though every child lookup passed.
      return new FragmentEditUserInfoBinding((ConstraintLayout) rootView, avatar, bg, bioBgInput,
          bioInput, bioTipsUserHint, commonTitle, icBgCamera, icCamera, nameBgInput, nameInput,
          nameTipsUserHint, websiteBgInput, websiteInput, websiteTipsUserHint);
    }
    // The message carries the full resource name of the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
