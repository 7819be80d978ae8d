/*
 * Binds the dialog_bookmark_make_pack layout, a FrameLayout root with nine required descendants:
 * containers, a switch, a checkbox, a name field, buttons and text views. inflate creates the
 * views and forwards the root to bind. bind resolves the descendants one by one in declaration
 * order and constructs the binding only after all nine are found. If any is missing, it throws an
 * exception naming that id instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.ITextView;
import com.style.sticker.R;

public final class MakePackDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout allowSearchContainer;

  /**
   * SwitchCompat found under R.id.allow_search_switch; it is a separate view from the
   * allowSearchContainer that holds it in the layout.
   */
  @NonNull
  public final SwitchCompat allowSearchSwitch;

  /**
   * FrameLayout found under R.id.back_btn, used as a tap target rather than a Button subclass.
   */
  @NonNull
  public final FrameLayout backButton;

  /**
   * Text view found under R.id.edit_text_red_star.
   */
  @NonNull
  public final TextView editTextRedStar;

  /**
   * CardView found under R.id.make_btn.
   */
  @NonNull
  public final CardView makeButton;

  @NonNull
  public final EditText packNameEditText;

  /**
   * CheckBox found under R.id.top_check.
   */
  @NonNull
  public final CheckBox topCheck;

  @NonNull
  public final LinearLayout tosContainer;

  /**
   * Text view of the uikit ITextView type, found under R.id.tos_tip.
   */
  @NonNull
  public final ITextView tosTip;

  private MakePackDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout allowSearchContainer, @NonNull SwitchCompat allowSearchSwitch,
      @NonNull FrameLayout backButton, @NonNull TextView editTextRedStar,
      @NonNull CardView makeButton, @NonNull EditText packNameEditText, @NonNull CheckBox topCheck,
      @NonNull LinearLayout tosContainer, @NonNull ITextView tosTip) {
    this.rootView = rootView;
    this.allowSearchContainer = allowSearchContainer;
    this.allowSearchSwitch = allowSearchSwitch;
    this.backButton = backButton;
    this.editTextRedStar = editTextRedStar;
    this.makeButton = makeButton;
    this.packNameEditText = packNameEditText;
    this.topCheck = topCheck;
    this.tosContainer = tosContainer;
    this.tosTip = tosTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MakePackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done separately below so the root
    // is never added twice; true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_bookmark_make_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MakePackDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.allow_search_container;
      LinearLayout allowSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (allowSearchContainer == null) {
        break missingId;
      }

      id = R.id.allow_search_switch;
      SwitchCompat allowSearchSwitch = ViewBindings.findChildViewById(rootView, id);
      if (allowSearchSwitch == null) {
        break missingId;
      }

      id = R.id.back_btn;
      FrameLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.edit_text_red_star;
      TextView editTextRedStar = ViewBindings.findChildViewById(rootView, id);
      if (editTextRedStar == null) {
        break missingId;
      }

      id = R.id.make_btn;
      CardView makeButton = ViewBindings.findChildViewById(rootView, id);
      if (makeButton == null) {
        break missingId;
      }

      id = R.id.pack_name_edit_text;
      // The name input, found under R.id.pack_name_edit_text.
      EditText packNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (packNameEditText == null) {
        break missingId;
      }

      id = R.id.top_check;
      CheckBox topCheck = ViewBindings.findChildViewById(rootView, id);
      if (topCheck == null) {
        break missingId;
      }

      id = R.id.tos_container;
      LinearLayout tosContainer = ViewBindings.findChildViewById(rootView, id);
      if (tosContainer == null) {
        break missingId;
      }

      id = R.id.tos_tip;
      ITextView tosTip = ViewBindings.findChildViewById(rootView, id);
      if (tosTip == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException once all nine
      // lookups have passed.
      return new MakePackDialogBinding((FrameLayout) rootView, allowSearchContainer,
          allowSearchSwitch, backButton, editTextRedStar, makeButton, packNameEditText, topCheck,
          tosContainer, tosTip);
    }
    // id still holds the failing lookup: if make_btn is absent, the message names R.id.make_btn,
    // and pack_name_edit_text, top_check, tos_container and tos_tip are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
