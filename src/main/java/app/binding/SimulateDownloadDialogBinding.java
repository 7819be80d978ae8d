/*
 * Gives typed access to the views of the dialog_simulate_download layout, whose root is a
 * FrameLayout. inflate builds the tree from that layout and hands its root to bind. bind fetches
 * thirty required children by id in a fixed order and passes them, with the root, to the private
 * constructor. The first absent id ends the lookups and is reported by name in a
 * NullPointerException, so a binding is either complete or not created at all. A child with id
 * root_view is kept in a field named rootView, separate from the FrameLayout that getRoot returns.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class SimulateDownloadDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind obtains it by casting the view it was given, not by an id lookup.
   */
  @NonNull
  private final FrameLayout root;

  /**
   * CardBtn is imported from com.bratelio.sticker.widgets, and four fields use it: activeBtn,
   * cancelActiveBtn, oopsActiveBtn and retryBtn.
   */
  @NonNull
  public final CardBtn activeBtn;

  @NonNull
  public final CardView activeMakeMore;

  @NonNull
  public final FrameLayout activeTg;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final TextView addFailTv;

  @NonNull
  public final FrameLayout adroot;

  /**
   * Its id is animation_view, and its type is the same loading-indicator widget that the other
   * bindings here store as adLoading.
   */
  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final CardBtn cancelActiveBtn;

  @NonNull
  public final LinearLayout cancelArea;

  @NonNull
  public final TextView cancelTitle;

  @NonNull
  public final TextView cancelWarningText;

  @NonNull
  public final FrameLayout closeBtn;

  @NonNull
  public final LinearLayout failArea;

  @NonNull
  public final AppCompatImageView icHow;

  @NonNull
  public final AppCompatImageView icSuccess;

  @NonNull
  public final CardBtn oopsActiveBtn;

  @NonNull
  public final LinearLayout oopsArea;

  @NonNull
  public final TextView oopsTitle;

  @NonNull
  public final TextView oopsWarningText;

  @NonNull
  public final TextView prepareSubtitle;

  @NonNull
  public final TextView prepareTitle;

  @NonNull
  public final FrameLayout preparingArea;

  @NonNull
  public final CardBtn retryBtn;

  /**
   * A LinearLayout found under the root by the id root_view, so it is a different view from the
   * root field and from getRoot's result.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout successArea;

  @NonNull
  public final TextView successTitle;

  @NonNull
  public final AppCompatTextView tipsHow;

  @NonNull
  public final ConstraintLayout topArea;

  @NonNull
  public final TextView warningText;

  /**
   * Takes the root plus thirty views in the same order as the fields; it only stores references,
   * so all checking happens in bind beforehand.
   */
  private SimulateDownloadDialogBinding(@NonNull FrameLayout root, @NonNull CardBtn activeBtn,
      @NonNull CardView activeMakeMore, @NonNull FrameLayout activeTg, @NonNull ImageView adBadge,
      @NonNull FrameLayout adLayout, @NonNull TextView addFailTv, @NonNull FrameLayout adroot,
      @NonNull AVLoadingIndicatorView animationView, @NonNull CardBtn cancelActiveBtn,
      @NonNull LinearLayout cancelArea, @NonNull TextView cancelTitle,
      @NonNull TextView cancelWarningText, @NonNull FrameLayout closeBtn,
      @NonNull LinearLayout failArea, @NonNull AppCompatImageView icHow,
      @NonNull AppCompatImageView icSuccess, @NonNull CardBtn oopsActiveBtn,
      @NonNull LinearLayout oopsArea, @NonNull TextView oopsTitle, @NonNull TextView oopsWarningText,
      @NonNull TextView prepareSubtitle, @NonNull TextView prepareTitle,
      @NonNull FrameLayout preparingArea, @NonNull CardBtn retryBtn, @NonNull LinearLayout rootView,
      @NonNull LinearLayout successArea, @NonNull TextView successTitle,
      @NonNull AppCompatTextView tipsHow, @NonNull ConstraintLayout topArea,
      @NonNull TextView warningText) {
    this.root = root;
    this.activeBtn = activeBtn;
    this.activeMakeMore = activeMakeMore;
    this.activeTg = activeTg;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.addFailTv = addFailTv;
    this.adroot = adroot;
    this.animationView = animationView;
    this.cancelActiveBtn = cancelActiveBtn;
    this.cancelArea = cancelArea;
    this.cancelTitle = cancelTitle;
    this.cancelWarningText = cancelWarningText;
    this.closeBtn = closeBtn;
    this.failArea = failArea;
    this.icHow = icHow;
    this.icSuccess = icSuccess;
    this.oopsActiveBtn = oopsActiveBtn;
    this.oopsArea = oopsArea;
    this.oopsTitle = oopsTitle;
    this.oopsWarningText = oopsWarningText;
    this.prepareSubtitle = prepareSubtitle;
    this.prepareTitle = prepareTitle;
    this.preparingArea = preparingArea;
    this.retryBtn = retryBtn;
    this.rootView = rootView;
    this.successArea = successArea;
    this.successTitle = successTitle;
    this.tipsHow = tipsHow;
    this.topArea = topArea;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the outer FrameLayout; the root_view LinearLayout lies somewhere beneath it.
    return root;
  }

  @NonNull
  public static SimulateDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater builds layout params for the root from parent but
    // returns the inflated FrameLayout, which bind casts; the addView below performs the optional
    // attach.
    View root = inflater.inflate(R.layout.dialog_simulate_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups use ViewBindings.findChildViewById, which searches below the given view, so each id
   * must sit on a descendant of rootView; the root's own id is never matched.
   */
  @NonNull
  public static SimulateDownloadDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view not found.
    int id;
    // The block's only normal exit is the return at its end; falling out of it always means a
    // lookup failed.
    missingId: {
      id = R.id.active_btn;
      // findChildViewById is generic, so its result is cast to CardBtn on assignment; a view with
      // this id but another type throws ClassCastException here rather than returning null.
      CardBtn activeBtn = ViewBindings.findChildViewById(rootView, id);
      if (activeBtn == null) {
        break missingId;
      }

      id = R.id.active_make_more;
      CardView activeMakeMore = ViewBindings.findChildViewById(rootView, id);
      if (activeMakeMore == null) {
        break missingId;
      }

      id = R.id.active_tg;
      FrameLayout activeTg = ViewBindings.findChildViewById(rootView, id);
      if (activeTg == null) {
        break missingId;
      }

      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.add_fail_tv;
      TextView addFailTv = ViewBindings.findChildViewById(rootView, id);
      if (addFailTv == null) {
        break missingId;
      }

      id = R.id.adroot;
      FrameLayout adroot = ViewBindings.findChildViewById(rootView, id);
      if (adroot == null) {
        break missingId;
      }

      id = R.id.animation_view;
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.cancel_active_btn;
      CardBtn cancelActiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelActiveBtn == null) {
        break missingId;
      }

      id = R.id.cancel_area;
      LinearLayout cancelArea = ViewBindings.findChildViewById(rootView, id);
      if (cancelArea == null) {
        break missingId;
      }

      id = R.id.cancel_title;
      TextView cancelTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancelTitle == null) {
        break missingId;
      }

      id = R.id.cancel_warning_text;
      TextView cancelWarningText = ViewBindings.findChildViewById(rootView, id);
      if (cancelWarningText == null) {
        break missingId;
      }

      id = R.id.close_btn;
      FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.fail_area;
      LinearLayout failArea = ViewBindings.findChildViewById(rootView, id);
      if (failArea == null) {
        break missingId;
      }

      id = R.id.ic_how;
      // The views inflated for ic_how and ic_success must be AppCompatImageView instances at run
      // time, and tips_how an AppCompatTextView, or the assignment's cast throws.
      AppCompatImageView icHow = ViewBindings.findChildViewById(rootView, id);
      if (icHow == null) {
        break missingId;
      }

      id = R.id.ic_success;
      AppCompatImageView icSuccess = ViewBindings.findChildViewById(rootView, id);
      if (icSuccess == null) {
        break missingId;
      }

      id = R.id.oops_active_btn;
      CardBtn oopsActiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (oopsActiveBtn == null) {
        break missingId;
      }

      id = R.id.oops_area;
      LinearLayout oopsArea = ViewBindings.findChildViewById(rootView, id);
      if (oopsArea == null) {
        break missingId;
      }

      id = R.id.oops_title;
      TextView oopsTitle = ViewBindings.findChildViewById(rootView, id);
      if (oopsTitle == null) {
        break missingId;
      }

      id = R.id.oops_warning_text;
      TextView oopsWarningText = ViewBindings.findChildViewById(rootView, id);
      if (oopsWarningText == null) {
        break missingId;
      }

      id = R.id.prepare_subtitle;
      TextView prepareSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (prepareSubtitle == null) {
        break missingId;
      }

      id = R.id.prepare_title;
      TextView prepareTitle = ViewBindings.findChildViewById(rootView, id);
      if (prepareTitle == null) {
        break missingId;
      }

      id = R.id.preparing_area;
      FrameLayout preparingArea = ViewBindings.findChildViewById(rootView, id);
      if (preparingArea == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      CardBtn retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.root_view;
      // The trailing underscore keeps this local apart from the method's rootView parameter, which
      // is the FrameLayout root; this local holds the root_view child.
      LinearLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.success_area;
      LinearLayout successArea = ViewBindings.findChildViewById(rootView, id);
      if (successArea == null) {
        break missingId;
      }

      id = R.id.success_title;
      TextView successTitle = ViewBindings.findChildViewById(rootView, id);
      if (successTitle == null) {
        break missingId;
      }

      id = R.id.tips_how;
      AppCompatTextView tipsHow = ViewBindings.findChildViewById(rootView, id);
      if (tipsHow == null) {
        break missingId;
      }

      id = R.id.top_area;
      ConstraintLayout topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // Arguments must follow the constructor order exactly; many neighbours share a type, such as
      // the TextViews cancelTitle and cancelWarningText or the several LinearLayouts, so a swap
      // still compiles but stores a view in the wrong field.
      return new SimulateDownloadDialogBinding((FrameLayout) rootView, activeBtn, activeMakeMore,
          activeTg, adBadge, adLayout, addFailTv, adroot, animationView, cancelActiveBtn,
          cancelArea, cancelTitle, cancelWarningText, closeBtn, failArea, icHow, icSuccess,
          oopsActiveBtn, oopsArea, oopsTitle, oopsWarningText, prepareSubtitle, prepareTitle,
          preparingArea, retryBtn, rootView_, successArea, successTitle, tipsHow, topArea,
          warningText);
    }
    // Only the first failed id reaches this point; with thirty checks in sequence, a layout
    // lacking several ids needs one run per id to surface them all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
