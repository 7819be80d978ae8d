/*
 * Binds the sticker_pack_edit layout to 26 child views: cards, constraint and linear layouts,
 * frame containers, two edit texts, a ViewPager2, text views, an image button, an image view and a
 * loading indicator view. inflate creates the tree under an optional parent and passes it to bind.
 * bind resolves every ID one at a time, in an order unrelated to field order, and the first ID not
 * found aborts with an exception. A returned binding therefore never holds a null view, and
 * callers reach the screen's views through its public final fields.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calrolin.libs.stickerpackuser.R;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.ITextView;

public final class StickerVallaNixBinding implements ViewBinding {
  /**
   * The layout's top FrameLayout, private so only getRoot exposes it; the cast in bind fails with
   * ClassCastException for any other root type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView badgeCard;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final LinearLayout listLayout;

  /**
   * Typed as AVLoadingIndicatorView, so the layout's view with this ID must be of that class or
   * the typed assignment in bind fails with a cast error.
   */
  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final CardView cardView;

  /**
   * Typed as ITextView rather than a platform TextView, so the layout must declare that class for
   * this ID.
   */
  @NonNull
  public final ITextView headerTextView;

  @NonNull
  public final CardView previewCard;

  @NonNull
  public final CardView shareCard;

  @NonNull
  public final FrameLayout pageLayout;

  @NonNull
  public final FrameLayout tabLayout;

  @NonNull
  public final FrameLayout searchLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final CardView moreCard;

  @NonNull
  public final LinearLayout dotContainer;

  @NonNull
  public final TextView nameBtn;

  @NonNull
  public final TextView nameBtn2;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final LinearLayout testerContainer;

  private StickerVallaNixBinding(@NonNull FrameLayout rootView, @NonNull CardView badgeCard,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageButton closeButton,
      @NonNull FrameLayout emptyLayout, @NonNull ConstraintLayout footerLayout,
      @NonNull TextView titleView, @NonNull LinearLayout actionLayout,
      @NonNull LinearLayout listLayout, @NonNull AVLoadingIndicatorView loadingIndicator,
      @NonNull ViewPager2 pager, @NonNull CardView cardView, @NonNull ITextView headerTextView,
      @NonNull CardView previewCard, @NonNull CardView shareCard, @NonNull FrameLayout pageLayout,
      @NonNull FrameLayout tabLayout, @NonNull FrameLayout searchLayout,
      @NonNull EditText searchInput, @NonNull ImageView imageView, @NonNull EditText nameInput,
      @NonNull CardView moreCard, @NonNull LinearLayout dotContainer, @NonNull TextView nameBtn,
      @NonNull TextView nameBtn2, @NonNull LinearLayout loginContainer,
      @NonNull LinearLayout testerContainer) {
    this.rootView = rootView;
    this.badgeCard = badgeCard;
    this.contentLayout = contentLayout;
    this.closeButton = closeButton;
    this.emptyLayout = emptyLayout;
    this.footerLayout = footerLayout;
    this.titleView = titleView;
    this.actionLayout = actionLayout;
    this.listLayout = listLayout;
    this.loadingIndicator = loadingIndicator;
    this.pager = pager;
    this.cardView = cardView;
    this.headerTextView = headerTextView;
    this.previewCard = previewCard;
    this.shareCard = shareCard;
    this.pageLayout = pageLayout;
    this.tabLayout = tabLayout;
    this.searchLayout = searchLayout;
    this.searchInput = searchInput;
    this.imageView = imageView;
    this.nameInput = nameInput;
    this.moreCard = moreCard;
    this.dotContainer = dotContainer;
    this.nameBtn = nameBtn;
    this.nameBtn2 = nameBtn2;
    this.loginContainer = loginContainer;
    this.testerContainer = testerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerVallaNixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated layout itself; with true, LayoutInflater would
    // return the parent and bind would search from the wrong view. parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sticker_pack_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerVallaNixBinding bind(@NonNull View rootView) {
    // Overwritten before each lookup so that, on any break, it still names the view that was not
    // found.
    int id;
    missingId: {
      // Lookups run in this fixed sequence starting with title_view; when several IDs are absent
      // only the first is reported, and the next shows up on a later run once that view exists.
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.badge_card;
      CardView badgeCard = ViewBindings.findChildViewById(rootView, id);
      if (badgeCard == null) {
        break missingId;
      }

      // image_view is also the ID image_text_item uses for its image; searches are confined to
      // this root's descendants, so the shared name never crosses layouts.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.list_layout;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.preview_card;
      CardView previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.share_card;
      CardView shareCard = ViewBindings.findChildViewById(rootView, id);
      if (shareCard == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // searchInput and searchLayout are separate lookups, each made from the root, so neither
      // depends on whether the input sits inside the search container.
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.page_layout;
      FrameLayout pageLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageLayout == null) {
        break missingId;
      }

      id = R.id.more_card;
      CardView moreCard = ViewBindings.findChildViewById(rootView, id);
      if (moreCard == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      FrameLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      ITextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.search_layout;
      FrameLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.name_input;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      // bind only locates the ViewPager2; it sets no adapter or page state, so callers configure
      // it after binding.
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.dot_container;
      LinearLayout dotContainer = ViewBindings.findChildViewById(rootView, id);
      if (dotContainer == null) {
        break missingId;
      }

      id = R.id.name_btn;
      TextView nameBtn = ViewBindings.findChildViewById(rootView, id);
      if (nameBtn == null) {
        break missingId;
      }

      // name_btn and name_btn2 are distinct IDs and both are required; removing either from the
      // layout makes every bind call throw.
      id = R.id.name_btn2;
      TextView nameBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (nameBtn2 == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      // The last check; reaching the return below means all 26 lookups succeeded.
      id = R.id.tester_container;
      LinearLayout testerContainer = ViewBindings.findChildViewById(rootView, id);
      if (testerContainer == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not lookup order; with five CardViews
      // and five LinearLayouts among them, swapping two of the same type would compile but bind
      // the wrong views.
      return new StickerVallaNixBinding((FrameLayout) rootView, badgeCard, contentLayout,
          closeButton, emptyLayout, footerLayout, titleView, actionLayout, listLayout,
          loadingIndicator, pager, cardView, headerTextView, previewCard, shareCard, pageLayout,
          tabLayout, searchLayout, searchInput, imageView, nameInput, moreCard, dotContainer,
          nameBtn, nameBtn2, loginContainer, testerContainer);
    }
    // getResourceName gives the package:type/name form, so a missing pager yields a message ending
    // in id/pager; the error surfaces as a NullPointerException at bind time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
