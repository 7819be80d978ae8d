/*
 * Binds the reward tip dialog layout, a RelativeLayout containing a close image, a title text, two
 * CardBtn buttons, two cards and a tip image. inflate creates the root unattached and forwards it
 * to bind. bind resolves the seven children strictly in the order close, title, login, reward,
 * dialog card, tip card, tip image. It stops at the first absent one and throws with its resource
 * name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.ITextView;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CardBtn;

/**
 * Fields are assigned once in the private constructor, so a binding never changes which views it
 * points to. A re-inflated layout needs a new binding.
 */
public final class RewardTipDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ITextView dialogTitle;

  @NonNull
  public final CardBtn loginButton;

  @NonNull
  public final CardBtn rewardButton;

  @NonNull
  public final CardView rewardDialog;

  @NonNull
  public final CardView rewardTip;

  @NonNull
  public final ImageView tipButton;

  private RewardTipDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull ITextView dialogTitle,
      @NonNull CardBtn loginButton, @NonNull CardBtn rewardButton, @NonNull CardView rewardDialog,
      @NonNull CardView rewardTip, @NonNull ImageView tipButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dialogTitle = dialogTitle;
    this.loginButton = loginButton;
    this.rewardButton = rewardButton;
    this.rewardDialog = rewardDialog;
    this.rewardTip = rewardTip;
    this.tipButton = tipButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reward_tip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardTipDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // The warning dialog binding also uses close_btn, where it resolves to a FrameLayout; here
      // the same id must be an ImageView. A type mismatch surfaces as a ClassCastException at this
      // assignment, not as the missing-view exception.
      id = R.id.close_btn;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      ITextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.login_btn;
      CardBtn loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.reward_btn;
      CardBtn rewardButton = ViewBindings.findChildViewById(rootView, id);
      if (rewardButton == null) {
        break missingId;
      }

      id = R.id.reward_dlg;
      CardView rewardDialog = ViewBindings.findChildViewById(rootView, id);
      if (rewardDialog == null) {
        break missingId;
      }

      id = R.id.reward_tip;
      CardView rewardTip = ViewBindings.findChildViewById(rootView, id);
      if (rewardTip == null) {
        break missingId;
      }

      id = R.id.tip_btn;
      ImageView tipButton = ViewBindings.findChildViewById(rootView, id);
      if (tipButton == null) {
        break missingId;
      }

      // This is reached only when all seven lookups succeeded. The root is cast to RelativeLayout,
      // so a layout whose top element is another type throws ClassCastException here.
      return new RewardTipDialogBinding((RelativeLayout) rootView, closeButton, dialogTitle,
          loginButton, rewardButton, rewardDialog, rewardTip, tipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
