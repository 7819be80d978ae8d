/*
 * Wraps an inflated layout rooted in a LinearLayout and exposes six children by ID: an ImageView,
 * two FrameLayouts, an AVLoadingIndicatorView, a TabLayout and a ViewPager. inflate builds the
 * tree detached, attaches it to the parent on request, and then calls bind. bind resolves the six
 * children in order and constructs the instance only when all of them are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

public final class FragmentSearchCombineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adBadge1;

  @NonNull
  public final FrameLayout adBottomContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading1;

  @NonNull
  public final FrameLayout adView1;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private FragmentSearchCombineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView adBadge1, @NonNull FrameLayout adBottomContainer,
      @NonNull AVLoadingIndicatorView adLoading1, @NonNull FrameLayout adView1,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.adBadge1 = adBadge1;
    this.adBottomContainer = adBottomContainer;
    this.adLoading1 = adLoading1;
    this.adView1 = adView1;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the addView call below, so a non-null parent is required only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search_combine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchCombineBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first absent view. For example, if ad_badge1 and ad_bottom_container
    // resolve but ad_loading1 does not, id is left at R.id.ad_loading1, and that is the name the
    // exception reports.
    missingId: {
      id = R.id.ad_badge1;
      ImageView adBadge1 = ViewBindings.findChildViewById(rootView, id);
      if (adBadge1 == null) {
        break missingId;
      }

      id = R.id.ad_bottom_container;
      FrameLayout adBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBottomContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading1;
      AVLoadingIndicatorView adLoading1 = ViewBindings.findChildViewById(rootView, id);
      if (adLoading1 == null) {
        break missingId;
      }

      id = R.id.adView1;
      FrameLayout adView1 = ViewBindings.findChildViewById(rootView, id);
      if (adView1 == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout fails here
      // with ClassCastException instead of the missing-view message.
      return new FragmentSearchCombineBinding((LinearLayout) rootView, adBadge1, adBottomContainer,
          adLoading1, adView1, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
