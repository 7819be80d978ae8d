/*
 * Binds the quote detail screen. It holds back, save and more texts, two quote cards, a
 * LinearLayout with four action texts, and an edit area with a frame, eight custom editor views
 * and a function bar. inflate builds the layout and passes the root to bind. bind looks up
 * twenty-one views in declaration order, binds the two cards and the function bar through their
 * own bind methods, and casts the root to LinearLayout. The first missing view ends the search
 * with an exception naming its id; a child missing inside a card or the function bar fails in that
 * nested bind instead.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.moudle.quotes.detail.edit.QuotesEditBgGradientView;
import com.bratelio.sticker.moudle.quotes.detail.edit.QuotesEditBgImgView;
import com.bratelio.sticker.moudle.quotes.detail.edit.QuotesEditBgOpacityView;
import com.bratelio.sticker.moudle.quotes.detail.edit.QuotesEditBgSolidView;
import com.bratelio.sticker.moudle.quotes.detail.edit.QuotesEditTextAlignView;
import com.bratelio.sticker.moudle.quotes.detail.edit.QuotesEditTextColorView;
import com.bratelio.sticker.moudle.quotes.detail.edit.QuotesEditTextFontView;
import com.bratelio.sticker.moudle.quotes.detail.edit.QuotesEditTextSizeView;
import com.style.sticker.R;

/**
 * View binding of layout quotes_detail.xml.
 */
public final class QuotesDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView more;

  /**
   * A nested binding rather than a view; its getRoot() is the card view found under quote_card.
   */
  @NonNull
  public final QuotesCardBinding quoteCard;

  /**
   * A second, separate card binding. It uses the same QuotesCardBinding ids as quoteCard, and the
   * two stay apart because each is bound from its own root.
   */
  @NonNull
  public final QuotesCardBinding editQuoteCard;

  @NonNull
  public final LinearLayout groupFunction;

  @NonNull
  public final TextView copy;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView share;

  @NonNull
  public final TextView bookmark;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final FrameLayout editItemParent;

  @NonNull
  public final QuotesEditTextSizeView editSize;

  @NonNull
  public final QuotesEditTextColorView editColor;

  @NonNull
  public final QuotesEditTextFontView editFont;

  @NonNull
  public final QuotesEditTextAlignView editAlign;

  @NonNull
  public final QuotesEditBgSolidView editSolid;

  @NonNull
  public final QuotesEditBgGradientView editGradient;

  @NonNull
  public final QuotesEditBgImgView editChangeImg;

  @NonNull
  public final QuotesEditBgOpacityView editOpacity;

  /**
   * A nested binding built by QuotesEditFunctionsBinding.bind on the view found under
   * edit_functions.
   */
  @NonNull
  public final QuotesEditFunctionsBinding editFunctions;

  /**
   * Private: instances come only from bind, which passes each argument after its lookup succeeded.
   */
  private QuotesDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView back, @NonNull TextView save, @NonNull TextView more, @NonNull QuotesCardBinding quoteCard, @NonNull QuotesCardBinding editQuoteCard, @NonNull LinearLayout groupFunction, @NonNull TextView copy, @NonNull TextView download, @NonNull TextView share, @NonNull TextView bookmark, @NonNull LinearLayout editLayout, @NonNull FrameLayout editItemParent, @NonNull QuotesEditTextSizeView editSize, @NonNull QuotesEditTextColorView editColor, @NonNull QuotesEditTextFontView editFont, @NonNull QuotesEditTextAlignView editAlign, @NonNull QuotesEditBgSolidView editSolid, @NonNull QuotesEditBgGradientView editGradient, @NonNull QuotesEditBgImgView editChangeImg, @NonNull QuotesEditBgOpacityView editOpacity, @NonNull QuotesEditFunctionsBinding editFunctions) {
    this.rootView = rootView;
    this.back = back;
    this.save = save;
    this.more = more;
    this.quoteCard = quoteCard;
    this.editQuoteCard = editQuoteCard;
    this.groupFunction = groupFunction;
    this.copy = copy;
    this.download = download;
    this.share = share;
    this.bookmark = bookmark;
    this.editLayout = editLayout;
    this.editItemParent = editItemParent;
    this.editSize = editSize;
    this.editColor = editColor;
    this.editFont = editFont;
    this.editAlign = editAlign;
    this.editSolid = editSolid;
    this.editGradient = editGradient;
    this.editChangeImg = editChangeImg;
    this.editOpacity = editOpacity;
    this.editFunctions = editFunctions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params; attaching is the
    // separate addView below.
    View root = inflater.inflate(R.layout.quotes_detail, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      // A view of another class under these ids fails with ClassCastException at the assignment,
      // not with the missing-id error.
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.more;
      TextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.quote_card;
      // Looked up as a plain View because only QuotesCardBinding.bind needs it. That call may
      // itself throw, for a missing child or a root that is not a FrameLayout, before any later id
      // here is checked.
      View quoteCard = ViewBindings.findChildViewById(rootView, id);
      if (quoteCard == null) {
        break missingId;
      }
      // Binding happens right after the lookup. For example, a card lacking its author view stops
      // bind here, and the message names author rather than a view of this screen.
      QuotesCardBinding binding_quoteCard = QuotesCardBinding.bind(quoteCard);

      id = R.id.edit_quote_card;
      View editQuoteCard = ViewBindings.findChildViewById(rootView, id);
      if (editQuoteCard == null) {
        break missingId;
      }
      // The same nested binding for the second card. Its lookups start at editQuoteCard, so its
      // children are never confused with quoteCard's identically named ones.
      QuotesCardBinding binding_editQuoteCard = QuotesCardBinding.bind(editQuoteCard);

      id = R.id.group_function;
      // Lookups from here on search from rootView again, across the whole screen tree.
      LinearLayout groupFunction = ViewBindings.findChildViewById(rootView, id);
      if (groupFunction == null) {
        break missingId;
      }

      id = R.id.copy;
      TextView copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.bookmark;
      TextView bookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookmark == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.edit_item_parent;
      FrameLayout editItemParent = ViewBindings.findChildViewById(rootView, id);
      if (editItemParent == null) {
        break missingId;
      }

      id = R.id.edit_size;
      // The eight editor views are matched by their custom classes, and each assignment casts to
      // that class. Swapping two of these ids in the layout would therefore fail with
      // ClassCastException.
      QuotesEditTextSizeView editSize = ViewBindings.findChildViewById(rootView, id);
      if (editSize == null) {
        break missingId;
      }

      id = R.id.edit_color;
      QuotesEditTextColorView editColor = ViewBindings.findChildViewById(rootView, id);
      if (editColor == null) {
        break missingId;
      }

      id = R.id.edit_font;
      QuotesEditTextFontView editFont = ViewBindings.findChildViewById(rootView, id);
      if (editFont == null) {
        break missingId;
      }

      id = R.id.edit_align;
      QuotesEditTextAlignView editAlign = ViewBindings.findChildViewById(rootView, id);
      if (editAlign == null) {
        break missingId;
      }

      id = R.id.edit_solid;
      QuotesEditBgSolidView editSolid = ViewBindings.findChildViewById(rootView, id);
      if (editSolid == null) {
        break missingId;
      }

      id = R.id.edit_gradient;
      QuotesEditBgGradientView editGradient = ViewBindings.findChildViewById(rootView, id);
      if (editGradient == null) {
        break missingId;
      }

      id = R.id.edit_change_img;
      QuotesEditBgImgView editChangeImg = ViewBindings.findChildViewById(rootView, id);
      if (editChangeImg == null) {
        break missingId;
      }

      id = R.id.edit_opacity;
      QuotesEditBgOpacityView editOpacity = ViewBindings.findChildViewById(rootView, id);
      if (editOpacity == null) {
        break missingId;
      }

      id = R.id.edit_functions;
      // The last lookup: reaching it means all twenty earlier views were found.
      View editFunctions = ViewBindings.findChildViewById(rootView, id);
      if (editFunctions == null) {
        break missingId;
      }
      QuotesEditFunctionsBinding binding_editFunctions = QuotesEditFunctionsBinding.bind(editFunctions);

      // The root cast comes last, so a root that is not a LinearLayout fails only after every
      // lookup and nested bind succeeded.
      return new QuotesDetailBinding((LinearLayout) rootView, back, save, more, binding_quoteCard, binding_editQuoteCard, groupFunction, copy, download, share, bookmark, editLayout, editItemParent, editSize, editColor, editFont, editAlign, editSolid, editGradient, editChangeImg, editOpacity, binding_editFunctions);
    }
    // id still holds the value set just before the failed lookup, for example R.id.edit_opacity if
    // that editor alone is absent. getResourceName turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
