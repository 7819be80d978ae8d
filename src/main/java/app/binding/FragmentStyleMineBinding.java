/*
 * Binds the fragment_style_mine layout, rooted in a FrameLayout, to six required children: a
 * container FrameLayout, two ImageViews, a TextView, a TabLayout and a ViewPager. inflate creates
 * the tree and hands its root to bind, which resolves each child by id and throws a
 * NullPointerException naming the first one that is missing. Linking the TabLayout to the
 * ViewPager is left to callers, because nothing here connects them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.style.sticker.R;

public final class FragmentStyleMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout downloadFragmentContainer;

  @NonNull
  public final ImageView mineAddedBtn;

  @NonNull
  public final TextView mySuperBtn;

  @NonNull
  public final ImageView supermanBtn;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private FragmentStyleMineBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout downloadFragmentContainer, @NonNull ImageView mineAddedBtn,
      @NonNull TextView mySuperBtn, @NonNull ImageView supermanBtn, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.downloadFragmentContainer = downloadFragmentContainer;
    this.mineAddedBtn = mineAddedBtn;
    this.mySuperBtn = mySuperBtn;
    this.supermanBtn = supermanBtn;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStyleMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself; attaching is done
    // afterwards by hand, so a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_style_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStyleMineBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // Lookups follow field order; if tab_layout is missing, the four views before it are found, id
    // stays at tab_layout, and view_pager is never searched.
    missingId: {
      id = R.id.download_fragment_container;
      FrameLayout downloadFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadFragmentContainer == null) {
        break missingId;
      }

      id = R.id.mine_added_btn;
      ImageView mineAddedBtn = ViewBindings.findChildViewById(rootView, id);
      if (mineAddedBtn == null) {
        break missingId;
      }

      id = R.id.my_super_btn;
      TextView mySuperBtn = ViewBindings.findChildViewById(rootView, id);
      if (mySuperBtn == null) {
        break missingId;
      }

      id = R.id.superman_btn;
      ImageView supermanBtn = ViewBindings.findChildViewById(rootView, id);
      if (supermanBtn == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // TabLayout comes from Material Components; a view with this id but of another class fails
      // with ClassCastException at this assignment.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout throws ClassCastException, not the NullPointerException
      // below, when the root has another class.
      return new FragmentStyleMineBinding((FrameLayout) rootView, downloadFragmentContainer,
          mineAddedBtn, mySuperBtn, supermanBtn, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
