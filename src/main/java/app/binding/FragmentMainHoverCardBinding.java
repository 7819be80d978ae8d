/*
 * Binds the fragment_main_hover_card layout, rooted in a FrameLayout, to nine required children:
 * two ConstraintLayouts, a LinearLayout and six TextViews, with most views paired under the
 * suffixes 1 and 2. inflate creates the tree and passes its root to bind, which looks the children
 * up in a fixed order. bind either hands all of them to the private constructor or throws a
 * NullPointerException naming the first id it could not find. The resulting fields are final, so
 * one binding stays tied to one inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class FragmentMainHoverCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Paired fields share a type, so the 1 and 2 views are told apart only by their ids; both
   * members of each pair must exist for bind to succeed.
   */
  @NonNull
  public final TextView btnJoinNow1;

  @NonNull
  public final TextView btnJoinNow2;

  @NonNull
  public final LinearLayout honerActions;

  @NonNull
  public final ConstraintLayout hoverWagroupStyle1;

  @NonNull
  public final ConstraintLayout hoverWagroupStyle2;

  @NonNull
  public final TextView info1;

  @NonNull
  public final TextView info2;

  @NonNull
  public final TextView onWhatsapp1;

  @NonNull
  public final TextView onWhatsapp2;

  /**
   * The argument order must match the call in bind, because the six TextView parameters would
   * accept each other's views without a compile error.
   */
  private FragmentMainHoverCardBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnJoinNow1, @NonNull TextView btnJoinNow2,
      @NonNull LinearLayout honerActions, @NonNull ConstraintLayout hoverWagroupStyle1,
      @NonNull ConstraintLayout hoverWagroupStyle2, @NonNull TextView info1, @NonNull TextView info2,
      @NonNull TextView onWhatsapp1, @NonNull TextView onWhatsapp2) {
    this.rootView = rootView;
    this.btnJoinNow1 = btnJoinNow1;
    this.btnJoinNow2 = btnJoinNow2;
    this.honerActions = honerActions;
    this.hoverWagroupStyle1 = hoverWagroupStyle1;
    this.hoverWagroupStyle2 = hoverWagroupStyle2;
    this.info1 = info1;
    this.info2 = info2;
    this.onWhatsapp1 = onWhatsapp1;
    this.onWhatsapp2 = onWhatsapp2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainHoverCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in the inflater call, so the returned view is the layout root; adding it to
    // parent happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_main_hover_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainHoverCardBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // For example, if info_2 is absent, the first six lookups succeed, id is left at info_2, and
    // the exception names it; on_whatsapp_1 and on_whatsapp_2 are then never looked up.
    missingId: {
      id = R.id.btn_join_now_1;
      TextView btnJoinNow1 = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinNow1 == null) {
        break missingId;
      }

      id = R.id.btn_join_now_2;
      TextView btnJoinNow2 = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinNow2 == null) {
        break missingId;
      }

      id = R.id.honer_actions;
      LinearLayout honerActions = ViewBindings.findChildViewById(rootView, id);
      if (honerActions == null) {
        break missingId;
      }

      id = R.id.hover_wagroup_style_1;
      ConstraintLayout hoverWagroupStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (hoverWagroupStyle1 == null) {
        break missingId;
      }

      id = R.id.hover_wagroup_style_2;
      ConstraintLayout hoverWagroupStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (hoverWagroupStyle2 == null) {
        break missingId;
      }

      id = R.id.info_1;
      TextView info1 = ViewBindings.findChildViewById(rootView, id);
      if (info1 == null) {
        break missingId;
      }

      id = R.id.info_2;
      TextView info2 = ViewBindings.findChildViewById(rootView, id);
      if (info2 == null) {
        break missingId;
      }

      id = R.id.on_whatsapp_1;
      TextView onWhatsapp1 = ViewBindings.findChildViewById(rootView, id);
      if (onWhatsapp1 == null) {
        break missingId;
      }

      id = R.id.on_whatsapp_2;
      TextView onWhatsapp2 = ViewBindings.findChildViewById(rootView, id);
      if (onWhatsapp2 == null) {
        break missingId;
      }

      return new FragmentMainHoverCardBinding((FrameLayout) rootView, btnJoinNow1, btnJoinNow2,
          honerActions, hoverWagroupStyle1, hoverWagroupStyle2, info1, info2, onWhatsapp1,
          onWhatsapp2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
