/*
 * Binds a sticker list item whose root is a CardView and exposes thirteen child views: author and
 * count texts, two preview images, a Group, flags, menu controls and an editor container. bind is
 * the only entry point. It resolves each id in turn, stops at the first one it cannot find, and
 * otherwise passes every view to the private constructor. Callers therefore receive either a fully
 * populated binding or an exception, never one with null fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.ITextView;
import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class StickerItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ITextView author;

  @NonNull
  public final LinearLayout countLayout;

  @NonNull
  public final ITextView downloadCount;

  @NonNull
  public final TextView downloadOnly;

  @NonNull
  public final RectFrameLayout editorContainer;

  /**
   * A ConstraintLayout Group draws nothing itself; it applies visibility changes to the views it
   * references, so hiding it can hide several views at once.
   */
  @NonNull
  public final Group groupInfo;

  @NonNull
  public final ImageView hdFlag;

  /**
   * Typed as plain View, so any widget class can sit behind this id.
   */
  @NonNull
  public final View menuBtn;

  @NonNull
  public final ImageView menuView;

  @NonNull
  public final ITextView shareCount;

  @NonNull
  public final SimpleDraweeView stickerPreview;

  @NonNull
  public final SimpleDraweeView stickerPreviewDetail;

  @NonNull
  public final ITextView time;

  private StickerItemBinding(@NonNull CardView rootView, @NonNull ITextView author,
      @NonNull LinearLayout countLayout, @NonNull ITextView downloadCount,
      @NonNull TextView downloadOnly, @NonNull RectFrameLayout editorContainer,
      @NonNull Group groupInfo, @NonNull ImageView hdFlag, @NonNull View menuBtn,
      @NonNull ImageView menuView, @NonNull ITextView shareCount,
      @NonNull SimpleDraweeView stickerPreview,
      @NonNull SimpleDraweeView stickerPreviewDetail, @NonNull ITextView time) {
    this.rootView = rootView;
    this.author = author;
    this.countLayout = countLayout;
    this.downloadCount = downloadCount;
    this.downloadOnly = downloadOnly;
    this.editorContainer = editorContainer;
    this.groupInfo = groupInfo;
    this.hdFlag = hdFlag;
    this.menuBtn = menuBtn;
    this.menuView = menuView;
    this.shareCount = shareCount;
    this.stickerPreview = stickerPreview;
    this.stickerPreviewDetail = stickerPreviewDetail;
    this.time = time;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The lookup order below decides which id the exception reports. If both author and time are
   * missing, id still holds the author id when the block is left, so the message names the author.
   */
  @NonNull
  public static StickerItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // id is assigned before each lookup, so after a break it holds exactly the id that failed.
    missingId: {
      id = R.id.author;
      ITextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.count_layout;
      LinearLayout countLayout = ViewBindings.findChildViewById(rootView, id);
      if (countLayout == null) {
        break missingId;
      }

      id = R.id.download_count;
      ITextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.download_only;
      TextView downloadOnly = ViewBindings.findChildViewById(rootView, id);
      if (downloadOnly == null) {
        break missingId;
      }

      id = R.id.editor_container;
      RectFrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.group_info;
      Group groupInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupInfo == null) {
        break missingId;
      }

      id = R.id.hd_flag;
      ImageView hdFlag = ViewBindings.findChildViewById(rootView, id);
      if (hdFlag == null) {
        break missingId;
      }

      id = R.id.menu_btn;
      View menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.menu_view;
      ImageView menuView = ViewBindings.findChildViewById(rootView, id);
      if (menuView == null) {
        break missingId;
      }

      id = R.id.share_count;
      ITextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_preview;
      SimpleDraweeView stickerPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreview == null) {
        break missingId;
      }

      id = R.id.sticker_preview_detail;
      SimpleDraweeView stickerPreviewDetail = ViewBindings.findChildViewById(rootView, id);
      if (stickerPreviewDetail == null) {
        break missingId;
      }

      // Unlike the other ids here, this one is taken from the androidx.media R class.
      id = androidx.media.R.id.time;
      ITextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView; any other root type throws ClassCastException
      // here, after all lookups have passed.
      return new StickerItemBinding((CardView) rootView, author, countLayout, downloadCount,
          downloadOnly, editorContainer, groupInfo, hdFlag, menuBtn, menuView, shareCount,
          stickerPreview, stickerPreviewDetail, time);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
