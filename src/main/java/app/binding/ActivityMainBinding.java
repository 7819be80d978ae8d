/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout.
 * The inflate methods build the view tree from that layout and hand its root to bind, which looks
 * up each required child by id in a fixed order and passes them all to the private constructor, so
 * bind is the only path to an instance. If a looked-up child is absent, bind stops at the first
 * one and throws a NullPointerException naming its resource id, so a returned binding has every
 * field set. The fields are final and are never reassigned after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.MainPagerIndicator;

/**
 * Implements ViewBinding so callers can reach the root through getRoot; the view fields are public
 * and final, so callers read views directly but cannot replace them.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The inflated root; it is kept private and exposed only through getRoot, which returns it as a
   * DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout animateContent;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RelativeLayout bottomBarContainer;

  @NonNull
  public final FrameLayout chatContent;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final FrameLayout exploreContent;

  @NonNull
  public final FrameLayout groupContent;

  @NonNull
  public final FrameLayout hoverCardContainer;

  @NonNull
  public final FrameLayout hoverCardFragment;

  @NonNull
  public final FrameLayout imMessageBannerContainer;

  @NonNull
  public final RelativeLayout mainContainer;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MainPagerIndicator mainPagerIndicator;

  @NonNull
  public final CustomTitleBar mainTitle;

  @NonNull
  public final FrameLayout makeBtnIndicator;

  @NonNull
  public final ImageView makeHint;

  @NonNull
  public final CardView makerBtn;

  @NonNull
  public final FrameLayout makerContent;

  @NonNull
  public final FrameLayout menuLayout;

  @NonNull
  public final FrameLayout mineContent;

  @NonNull
  public final FrameLayout msgContent;

  @NonNull
  public final FrameLayout vallaNixContent;

  @NonNull
  public final FrameLayout packListContent;

  @NonNull
  public final FrameLayout pagerView;

  @NonNull
  public final FrameLayout personalContent;

  @NonNull
  public final FrameLayout popCardFragment;

  @NonNull
  public final CardView searchBar;

  @NonNull
  public final FrameLayout shrinkNavigationContainer;

  @NonNull
  public final FrameLayout statusContent;

  @NonNull
  public final FrameLayout stylePopContainer;

  @NonNull
  public final FrameLayout textContent;

  /**
   * Private, so instances come only from bind. The argument order must match the call at the end
   * of bind, because many parameters share the FrameLayout type and a swap would still compile.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout animateContent,
      @NonNull AppBarLayout appBarLayout, @NonNull RelativeLayout bottomBarContainer,
      @NonNull FrameLayout chatContent, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull FrameLayout exploreContent, @NonNull FrameLayout groupContent,
      @NonNull FrameLayout hoverCardContainer, @NonNull FrameLayout hoverCardFragment,
      @NonNull FrameLayout imMessageBannerContainer, @NonNull RelativeLayout mainContainer,
      @NonNull DrawerLayout drawerLayout, @NonNull MainPagerIndicator mainPagerIndicator,
      @NonNull CustomTitleBar mainTitle, @NonNull FrameLayout makeBtnIndicator,
      @NonNull ImageView makeHint, @NonNull CardView makerBtn, @NonNull FrameLayout makerContent,
      @NonNull FrameLayout menuLayout, @NonNull FrameLayout mineContent,
      @NonNull FrameLayout msgContent, @NonNull FrameLayout vallaNixContent,
      @NonNull FrameLayout packListContent, @NonNull FrameLayout pagerView,
      @NonNull FrameLayout personalContent, @NonNull FrameLayout popCardFragment,
      @NonNull CardView searchBar, @NonNull FrameLayout shrinkNavigationContainer,
      @NonNull FrameLayout statusContent, @NonNull FrameLayout stylePopContainer,
      @NonNull FrameLayout textContent) {
    this.rootView = rootView;
    this.animateContent = animateContent;
    this.appBarLayout = appBarLayout;
    this.bottomBarContainer = bottomBarContainer;
    this.chatContent = chatContent;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.exploreContent = exploreContent;
    this.groupContent = groupContent;
    this.hoverCardContainer = hoverCardContainer;
    this.hoverCardFragment = hoverCardFragment;
    this.imMessageBannerContainer = imMessageBannerContainer;
    this.mainContainer = mainContainer;
    this.drawerLayout = drawerLayout;
    this.mainPagerIndicator = mainPagerIndicator;
    this.mainTitle = mainTitle;
    this.makeBtnIndicator = makeBtnIndicator;
    this.makeHint = makeHint;
    this.makerBtn = makerBtn;
    this.makerContent = makerContent;
    this.menuLayout = menuLayout;
    this.mineContent = mineContent;
    this.msgContent = msgContent;
    this.vallaNixContent = vallaNixContent;
    this.packListContent = packListContent;
    this.pagerView = pagerView;
    this.personalContent = personalContent;
    this.popCardFragment = popCardFragment;
    this.searchBar = searchBar;
    this.shrinkNavigationContainer = shrinkNavigationContainer;
    this.statusContent = statusContent;
    this.stylePopContainer = stylePopContainer;
    this.textContent = textContent;
  }

  /**
   * Narrows ViewBinding's View return type to DrawerLayout, so callers get the drawer methods
   * without a cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes from XML are not resolved against any
    // container and nothing is attached; use the three-argument form when the root is to go into a
    // ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, so the call returns the
    // layout's own root rather than the parent; the parent still supplies layout parameters for
    // that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching is done by hand here; with attachToParent true the parent must be non-null, or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // All child checks happen in bind, so a layout lacking a required id fails here after the view
    // has already been added to parent when attachToParent is true.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in the listed order, and the first null ends the search, so later children are
    // not checked. For example, if app_bar_layout is absent, animate_content is found, id becomes
    // app_bar_layout, and that name is what the exception reports.
    missingId: {
      id = R.id.animate_content;
      // findChildViewById searches among rootView's children and their subtrees. Its generic
      // result is cast to the declared type at this assignment, so a view that has this id but a
      // different class causes a ClassCastException rather than taking the null path.
      FrameLayout animateContent = ViewBindings.findChildViewById(rootView, id);
      if (animateContent == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_bar_container;
      RelativeLayout bottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarContainer == null) {
        break missingId;
      }

      id = R.id.chat_content;
      FrameLayout chatContent = ViewBindings.findChildViewById(rootView, id);
      if (chatContent == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.explore_content;
      FrameLayout exploreContent = ViewBindings.findChildViewById(rootView, id);
      if (exploreContent == null) {
        break missingId;
      }

      id = R.id.group_content;
      FrameLayout groupContent = ViewBindings.findChildViewById(rootView, id);
      if (groupContent == null) {
        break missingId;
      }

      id = R.id.hover_card_container;
      FrameLayout hoverCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (hoverCardContainer == null) {
        break missingId;
      }

      id = R.id.hover_card_fragment;
      FrameLayout hoverCardFragment = ViewBindings.findChildViewById(rootView, id);
      if (hoverCardFragment == null) {
        break missingId;
      }

      id = R.id.im_message_banner_container;
      FrameLayout imMessageBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (imMessageBannerContainer == null) {
        break missingId;
      }

      id = com.applovin.sdk.R.id.main_container;
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it needs no null check. A root that is not a
      // DrawerLayout throws ClassCastException here, after the eleven lookups above have passed.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main_pager_indicator;
      MainPagerIndicator mainPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mainPagerIndicator == null) {
        break missingId;
      }

      id = R.id.main_title;
      CustomTitleBar mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.make_btn_indicator;
      FrameLayout makeBtnIndicator = ViewBindings.findChildViewById(rootView, id);
      if (makeBtnIndicator == null) {
        break missingId;
      }

      id = R.id.make_hint;
      ImageView makeHint = ViewBindings.findChildViewById(rootView, id);
      if (makeHint == null) {
        break missingId;
      }

      id = R.id.maker_btn;
      CardView makerBtn = ViewBindings.findChildViewById(rootView, id);
      if (makerBtn == null) {
        break missingId;
      }

      id = R.id.maker_content;
      FrameLayout makerContent = ViewBindings.findChildViewById(rootView, id);
      if (makerContent == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      FrameLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.mine_content;
      FrameLayout mineContent = ViewBindings.findChildViewById(rootView, id);
      if (mineContent == null) {
        break missingId;
      }

      id = R.id.msg_content;
      FrameLayout msgContent = ViewBindings.findChildViewById(rootView, id);
      if (msgContent == null) {
        break missingId;
      }

      id = R.id.pack_edit_content;
      FrameLayout vallaNixContent = ViewBindings.findChildViewById(rootView, id);
      if (vallaNixContent == null) {
        break missingId;
      }

      id = R.id.pack_list_content;
      FrameLayout packListContent = ViewBindings.findChildViewById(rootView, id);
      if (packListContent == null) {
        break missingId;
      }

      id = R.id.pager_view;
      FrameLayout pagerView = ViewBindings.findChildViewById(rootView, id);
      if (pagerView == null) {
        break missingId;
      }

      id = R.id.personal_content;
      FrameLayout personalContent = ViewBindings.findChildViewById(rootView, id);
      if (personalContent == null) {
        break missingId;
      }

      id = R.id.pop_card_fragment;
      FrameLayout popCardFragment = ViewBindings.findChildViewById(rootView, id);
      if (popCardFragment == null) {
        break missingId;
      }

      id = com.applovin.sdk.R.id.search_bar;
      CardView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.shrink_navigation_container;
      FrameLayout shrinkNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (shrinkNavigationContainer == null) {
        break missingId;
      }

      id = R.id.status_content;
      FrameLayout statusContent = ViewBindings.findChildViewById(rootView, id);
      if (statusContent == null) {
        break missingId;
      }

      id = R.id.style_pop_container;
      FrameLayout stylePopContainer = ViewBindings.findChildViewById(rootView, id);
      if (stylePopContainer == null) {
        break missingId;
      }

      id = R.id.text_content;
      FrameLayout textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      // Casts rootView again for the private root field; the value passed as drawerLayout is the
      // same object, so both fields point to one view.
      return new ActivityMainBinding((DrawerLayout) rootView, animateContent, appBarLayout,
          bottomBarContainer, chatContent, collapsingToolbarLayout, exploreContent, groupContent,
          hoverCardContainer, hoverCardFragment, imMessageBannerContainer, mainContainer,
          drawerLayout, mainPagerIndicator, mainTitle, makeBtnIndicator, makeHint, makerBtn,
          makerContent, menuLayout, mineContent, msgContent, vallaNixContent, packListContent,
          pagerView, personalContent, popCardFragment, searchBar, shrinkNavigationContainer,
          statusContent, stylePopContainer, textContent);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; an id
    // with no such resource makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the layout mismatch as a NullPointerException whose message ends with that resource
    // name; for example, it ends in id/chat_content when chat_content is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
