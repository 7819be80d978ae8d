/*
 * Wraps a layout whose ConstraintLayout root holds two cards, a loading indicator, an exit image,
 * a tab strip, a title container and a ViewPager2, exposing them as typed final fields. inflate
 * creates the tree and hands it to bind. bind resolves all seven children by id in a fixed order,
 * then either builds the binding or throws naming the first id it could not resolve.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class FragmentStickerSellectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView doneCard;

  @NonNull
  public final AVLoadingIndicatorView doneLoadingIndicator;

  @NonNull
  public final CardView doneLoadingCard;

  @NonNull
  public final ImageView exitButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so every instance comes out of bind with all seven views already found and non-null.
   */
  private FragmentStickerSellectBinding(@NonNull ConstraintLayout rootView, @NonNull CardView doneCard,
      @NonNull AVLoadingIndicatorView doneLoadingIndicator, @NonNull CardView doneLoadingCard,
      @NonNull ImageView exitButton, @NonNull TabLayout tabLayout,
      @NonNull ConstraintLayout titleLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.doneCard = doneCard;
    this.doneLoadingIndicator = doneLoadingIndicator;
    this.doneLoadingCard = doneLoadingCard;
    this.exitButton = exitButton;
    this.tabLayout = tabLayout;
    this.titleLayout = titleLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerSellectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params but not attached here. With attachToParent true, a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_sticker_sellect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerSellectBinding bind(@NonNull View rootView) {
    // Remembers the id being looked up so a missing view can be named in the exception.
    int id;
    // Leaving this block by break skips construction and falls through to the throw below.
    // Reaching its return means every lookup succeeded.
    missingId: {
      id = R.id.done;
      CardView doneCard = ViewBindings.findChildViewById(rootView, id);
      if (doneCard == null) {
        break missingId;
      }

      id = R.id.done_av_loading;
      AVLoadingIndicatorView doneLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (doneLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.done_loading;
      CardView doneLoadingCard = ViewBindings.findChildViewById(rootView, id);
      if (doneLoadingCard == null) {
        break missingId;
      }

      id = R.id.exit;
      ImageView exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Resolved through androidx.media.R. The view found must be a ConstraintLayout, or the
      // assignment throws ClassCastException.
      id = androidx.media.R.id.title;
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.viewpager2;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when bind is handed a view that is not a
      // ConstraintLayout.
      return new FragmentStickerSellectBinding((ConstraintLayout) rootView, doneCard,
          doneLoadingIndicator, doneLoadingCard, exitButton, tabLayout, titleLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if done_loading is absent, the message ends in id/done_loading, and the later
    // exit, tab, title and viewpager2 lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
