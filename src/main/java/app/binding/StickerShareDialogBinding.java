/*
 * Binds a dialog layout with a LinearLayout root. It holds a SimpleDraweeView preview, an ad area
 * made of a badge and two frames, a short-id frame with its text, a copy-link card, five image
 * buttons, a share area and a top container. inflate builds the tree from the layout resource and
 * passes it to bind. bind resolves fourteen children in a fixed order and throws on the first one
 * missing. Callers use the public final fields, and nothing is resolved again after bind returns.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public final class StickerShareDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adLayout;

  /**
   * Bound from the id adroot, spelled without an underscore, unlike ad_badge and ad_layout, so a
   * search for ad_root in the layout will not find it.
   */
  @NonNull
  public final FrameLayout adRoot;

  @NonNull
  public final CardView copyLinkBtn;

  @NonNull
  public final ImageView fbBtn;

  @NonNull
  public final ImageView insBtn;

  @NonNull
  public final ImageView insStoryBtn;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final LinearLayout shareArea;

  @NonNull
  public final FrameLayout shortIdBtn;

  @NonNull
  public final TextView shortIdTv;

  @NonNull
  public final View topContainer;

  @NonNull
  public final ImageView waBtn;

  private StickerShareDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adLayout, @NonNull FrameLayout adRoot, @NonNull CardView copyLinkBtn,
      @NonNull ImageView fbBtn, @NonNull ImageView insBtn, @NonNull ImageView insStoryBtn,
      @NonNull ImageView moreBtn, @NonNull SimpleDraweeView preview, @NonNull LinearLayout shareArea,
      @NonNull FrameLayout shortIdBtn, @NonNull TextView shortIdTv, @NonNull View topContainer,
      @NonNull ImageView waBtn) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.adRoot = adRoot;
    this.copyLinkBtn = copyLinkBtn;
    this.fbBtn = fbBtn;
    this.insBtn = insBtn;
    this.insStoryBtn = insStoryBtn;
    this.moreBtn = moreBtn;
    this.preview = preview;
    this.shareArea = shareArea;
    this.shortIdBtn = shortIdBtn;
    this.shortIdTv = shortIdTv;
    this.topContainer = topContainer;
    this.waBtn = waBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerShareDialogBinding bind(@NonNull View rootView) {
    // id is reset before each of the fourteen lookups, so after a break it identifies the first
    // absent view. For example, if everything through preview resolves but share_area is missing,
    // the message names share_area and the last four ids are never searched.
    int id;
    missingId: {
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

      id = R.id.adroot;
      FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.copy_link_btn;
      CardView copyLinkBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkBtn == null) {
        break missingId;
      }

      id = R.id.fb_btn;
      ImageView fbBtn = ViewBindings.findChildViewById(rootView, id);
      if (fbBtn == null) {
        break missingId;
      }

      id = R.id.ins_btn;
      ImageView insBtn = ViewBindings.findChildViewById(rootView, id);
      if (insBtn == null) {
        break missingId;
      }

      id = R.id.ins_story_btn;
      ImageView insStoryBtn = ViewBindings.findChildViewById(rootView, id);
      if (insStoryBtn == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.share_area;
      LinearLayout shareArea = ViewBindings.findChildViewById(rootView, id);
      if (shareArea == null) {
        break missingId;
      }

      id = R.id.short_id_btn;
      FrameLayout shortIdBtn = ViewBindings.findChildViewById(rootView, id);
      if (shortIdBtn == null) {
        break missingId;
      }

      id = R.id.short_id_tv;
      TextView shortIdTv = ViewBindings.findChildViewById(rootView, id);
      if (shortIdTv == null) {
        break missingId;
      }

      id = R.id.top_container;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.wa_btn;
      ImageView waBtn = ViewBindings.findChildViewById(rootView, id);
      if (waBtn == null) {
        break missingId;
      }

      // The root cast happens only after every child resolved. A root that is not a LinearLayout
      // therefore throws ClassCastException instead of the missing-view error.
      return new StickerShareDialogBinding((LinearLayout) rootView, adBadge, adLayout, adRoot,
          copyLinkBtn, fbBtn, insBtn, insStoryBtn, moreBtn, preview, shareArea, shortIdBtn,
          shortIdTv, topContainer, waBtn);
    }
    // Resources.getResourceName turns the int id into a readable package:type/name string, so the
    // exception message names the absent id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StickerShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from it, while false defers attachment.
    // attachToParent then adds the root with addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_sticker_detail_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root, so a layout resource lacking any of the fourteen ids fails here
    // at inflate time rather than later, when a field is used.
    return bind(root);
  }
}
