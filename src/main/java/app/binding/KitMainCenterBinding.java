/*
 * Binds a LinearLayout page holding three ComposeViews and a ViewPager2. The root is exposed
 * twice, through getRoot and through the layout field, because layout is the root cast and not a
 * looked-up child. inflate builds the tree, and bind resolves the four children in a fixed order,
 * throwing on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.style.sticker.R;

public final class KitMainCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ComposeView headerCreateView;

  @NonNull
  public final ComposeView headerToolView;

  @NonNull
  public final ComposeView tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private KitMainCenterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull ComposeView headerCreateView, @NonNull ComposeView headerToolView,
      @NonNull ComposeView tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.layout = layout;
    this.headerCreateView = headerCreateView;
    this.headerToolView = headerToolView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KitMainCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a LinearLayout therefore fails with
      // ClassCastException before any missing-id check, and the root never appears in the
      // missing-id message.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.header_create_view;
      ComposeView headerCreateView = ViewBindings.findChildViewById(rootView, id);
      if (headerCreateView == null) {
        break missingId;
      }

      id = R.id.header_tool_view;
      ComposeView headerToolView = ViewBindings.findChildViewById(rootView, id);
      if (headerToolView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      ComposeView tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new KitMainCenterBinding((LinearLayout) rootView, layout, headerCreateView,
          headerToolView, tabLayout, viewPager);
    }
    // id still holds the last id tried, so the resource name in the message is the first child not
    // found. For example, it names view_pager when all three ComposeViews resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static KitMainCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached by addView only on request, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_kit_main_center_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
