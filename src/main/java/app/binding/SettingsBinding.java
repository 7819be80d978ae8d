/*
 * Binds the activity_settings layout to thirty typed fields under a LinearLayout root, so screen
 * code can reach each view directly. Both inflate overloads end in bind. bind resolves every child
 * by id in the order the fields are declared, then either builds the binding or throws a
 * NullPointerException naming the first id not found. The binding only holds references; it sets
 * no listeners or state on the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.main.mine.view.MineSettingsItemView;
import com.bratelio.sticker.widgets.CircleAvatarView;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This type comes from the app's own widget package. bind assigns it from a generic lookup, so a
   * view of another class under this id throws a ClassCastException at that assignment.
   */
  @NonNull
  public final CircleAvatarView avatar;

  @NonNull
  public final ImageView avatarNew;

  /**
   * Typed as plain View, so any view class under this id passes bind; itemNoti and placeholder are
   * typed the same way.
   */
  @NonNull
  public final View bgNotiLeft;

  @NonNull
  public final TextView btEraseUserData;

  @NonNull
  public final ConstraintLayout clUserInfo;

  /**
   * clear and the other MineSettingsItemView fields share one custom type, so only their ids tell
   * them apart in bind.
   */
  @NonNull
  public final MineSettingsItemView clear;

  @NonNull
  public final MineSettingsItemView cmp;

  /**
   * A custom title widget from the app's widgets package. TagPackBinding binds a view of the same
   * id and type.
   */
  @NonNull
  public final CommonTitleView commonTitle;

  /**
   * CollectEditDialogBinding binds the id edit as a Flow, but here the same id resolves to an
   * AppCompatTextView. Each binding types its views from its own layout.
   */
  @NonNull
  public final AppCompatTextView edit;

  @NonNull
  public final MineSettingsItemView feedback;

  /**
   * Group fields hold ConstraintLayout helper objects, found by id like ordinary views. bind
   * requires each one to be present.
   */
  @NonNull
  public final Group groupLoginTips;

  @NonNull
  public final Group groupNotLoginTips;

  @NonNull
  public final AppCompatImageView icNoti;

  @NonNull
  public final View itemNoti;

  @NonNull
  public final AppCompatTextView nickname;

  @NonNull
  public final Group notiArea;

  @NonNull
  public final View placeholder;

  @NonNull
  public final MineSettingsItemView privacy;

  @NonNull
  public final MineSettingsItemView rate;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final MineSettingsItemView settingsDiscord;

  @NonNull
  public final MineSettingsItemView settingsShareApp;

  @NonNull
  public final SwitchCompat switchNoti;

  @NonNull
  public final AppCompatTextView tipsLogin1;

  @NonNull
  public final AppCompatTextView tipsLogin2;

  @NonNull
  public final AppCompatTextView tipsNoti;

  @NonNull
  public final AppCompatTextView tipsNoti2;

  /**
   * Shares the tips prefix with the text views but is a button; bind looks it up as
   * AppCompatButton.
   */
  @NonNull
  public final AppCompatButton tipsSignOut;

  @NonNull
  public final MineSettingsItemView tos;

  @NonNull
  public final MineSettingsItemView version;

  /**
   * Takes the root plus thirty views in field order. bind is the only caller, so its argument
   * order must match this list exactly: several parameters share a type, and a swap would still
   * compile.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull CircleAvatarView avatar,
      @NonNull ImageView avatarNew, @NonNull View bgNotiLeft, @NonNull TextView btEraseUserData,
      @NonNull ConstraintLayout clUserInfo, @NonNull MineSettingsItemView clear,
      @NonNull MineSettingsItemView cmp, @NonNull CommonTitleView commonTitle,
      @NonNull AppCompatTextView edit, @NonNull MineSettingsItemView feedback,
      @NonNull Group groupLoginTips, @NonNull Group groupNotLoginTips,
      @NonNull AppCompatImageView icNoti, @NonNull View itemNoti, @NonNull AppCompatTextView nickname,
      @NonNull Group notiArea, @NonNull View placeholder, @NonNull MineSettingsItemView privacy,
      @NonNull MineSettingsItemView rate, @NonNull NestedScrollView scrollContainer,
      @NonNull MineSettingsItemView settingsDiscord,
      @NonNull MineSettingsItemView settingsShareApp, @NonNull SwitchCompat switchNoti,
      @NonNull AppCompatTextView tipsLogin1, @NonNull AppCompatTextView tipsLogin2,
      @NonNull AppCompatTextView tipsNoti, @NonNull AppCompatTextView tipsNoti2,
      @NonNull AppCompatButton tipsSignOut, @NonNull MineSettingsItemView tos,
      @NonNull MineSettingsItemView version) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarNew = avatarNew;
    this.bgNotiLeft = bgNotiLeft;
    this.btEraseUserData = btEraseUserData;
    this.clUserInfo = clUserInfo;
    this.clear = clear;
    this.cmp = cmp;
    this.commonTitle = commonTitle;
    this.edit = edit;
    this.feedback = feedback;
    this.groupLoginTips = groupLoginTips;
    this.groupNotLoginTips = groupNotLoginTips;
    this.icNoti = icNoti;
    this.itemNoti = itemNoti;
    this.nickname = nickname;
    this.notiArea = notiArea;
    this.placeholder = placeholder;
    this.privacy = privacy;
    this.rate = rate;
    this.scrollContainer = scrollContainer;
    this.settingsDiscord = settingsDiscord;
    this.settingsShareApp = settingsShareApp;
    this.switchNoti = switchNoti;
    this.tipsLogin1 = tipsLogin1;
    this.tipsLogin2 = tipsLogin2;
    this.tipsNoti = tipsNoti;
    this.tipsNoti2 = tipsNoti2;
    this.tipsSignOut = tipsSignOut;
    this.tos = tos;
    this.version = version;
  }

  /**
   * Narrows the return type to LinearLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached and without layout params derived from a
   * parent.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root, which bind needs; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Each step sets id before its lookup, so when the block is left early, id holds exactly the
    // failing resource. For example, if tips_noti and version are both absent, the block stops at
    // tips_noti and the message names it, never reaching version.
    missingId: {
      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, R.id.avatar);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_new;
      ImageView avatarNew = ViewBindings.findChildViewById(rootView, R.id.avatar_new);
      if (avatarNew == null) {
        break missingId;
      }

      id = R.id.bg_noti_left;
      View bgNotiLeft = ViewBindings.findChildViewById(rootView, R.id.bg_noti_left);
      if (bgNotiLeft == null) {
        break missingId;
      }

      id = R.id.btEraseUserData;
      TextView btEraseUserData = ViewBindings.findChildViewById(rootView, R.id.btEraseUserData);
      if (btEraseUserData == null) {
        break missingId;
      }

      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, R.id.cl_user_info);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.clear;
      MineSettingsItemView clear = ViewBindings.findChildViewById(rootView, R.id.clear);
      if (clear == null) {
        break missingId;
      }

      id = R.id.cmp;
      MineSettingsItemView cmp = ViewBindings.findChildViewById(rootView, R.id.cmp);
      if (cmp == null) {
        break missingId;
      }

      id = R.id.common_title;
      CommonTitleView commonTitle = ViewBindings.findChildViewById(rootView, R.id.common_title);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.edit;
      AppCompatTextView edit = ViewBindings.findChildViewById(rootView, R.id.edit);
      if (edit == null) {
        break missingId;
      }

      id = R.id.feedback;
      MineSettingsItemView feedback = ViewBindings.findChildViewById(rootView, R.id.feedback);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.group_login_tips;
      Group groupLoginTips = ViewBindings.findChildViewById(rootView, R.id.group_login_tips);
      if (groupLoginTips == null) {
        break missingId;
      }

      id = R.id.group_not_login_tips;
      Group groupNotLoginTips = ViewBindings.findChildViewById(rootView, R.id.group_not_login_tips);
      if (groupNotLoginTips == null) {
        break missingId;
      }

      // icNoti is resolved before itemNoti. The lookups keep declaration order, which decides
      // which id a failure reports.
      id = R.id.ic_noti;
      AppCompatImageView icNoti = ViewBindings.findChildViewById(rootView, R.id.ic_noti);
      if (icNoti == null) {
        break missingId;
      }

      id = R.id.item_noti;
      View itemNoti = ViewBindings.findChildViewById(rootView, R.id.item_noti);
      if (itemNoti == null) {
        break missingId;
      }

      id = R.id.nickname;
      AppCompatTextView nickname = ViewBindings.findChildViewById(rootView, R.id.nickname);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.noti_area;
      Group notiArea = ViewBindings.findChildViewById(rootView, R.id.noti_area);
      if (notiArea == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, R.id.placeholder);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.privacy;
      MineSettingsItemView privacy = ViewBindings.findChildViewById(rootView, R.id.privacy);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.rate;
      MineSettingsItemView rate = ViewBindings.findChildViewById(rootView, R.id.rate);
      if (rate == null) {
        break missingId;
      }

      // The NestedScrollView is looked up like any other child; bind never walks its contents
      // itself.
      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, R.id.scroll_container);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.settings_discord;
      MineSettingsItemView settingsDiscord = ViewBindings.findChildViewById(rootView, R.id.settings_discord);
      if (settingsDiscord == null) {
        break missingId;
      }

      id = R.id.settings_share_app;
      MineSettingsItemView settingsShareApp = ViewBindings.findChildViewById(rootView, R.id.settings_share_app);
      if (settingsShareApp == null) {
        break missingId;
      }

      // Only the lookup and null check happen here; the switch's checked state is left as the
      // layout defines it.
      id = R.id.switch_noti;
      SwitchCompat switchNoti = ViewBindings.findChildViewById(rootView, R.id.switch_noti);
      if (switchNoti == null) {
        break missingId;
      }

      // Both login tip views are required, with tips_login1 checked first.
      id = R.id.tips_login1;
      AppCompatTextView tipsLogin1 = ViewBindings.findChildViewById(rootView, R.id.tips_login1);
      if (tipsLogin1 == null) {
        break missingId;
      }

      id = R.id.tips_login2;
      AppCompatTextView tipsLogin2 = ViewBindings.findChildViewById(rootView, R.id.tips_login2);
      if (tipsLogin2 == null) {
        break missingId;
      }

      id = R.id.tips_noti;
      AppCompatTextView tipsNoti = ViewBindings.findChildViewById(rootView, R.id.tips_noti);
      if (tipsNoti == null) {
        break missingId;
      }

      id = R.id.tips_noti2;
      AppCompatTextView tipsNoti2 = ViewBindings.findChildViewById(rootView, R.id.tips_noti2);
      if (tipsNoti2 == null) {
        break missingId;
      }

      id = R.id.tips_sign_out;
      AppCompatButton tipsSignOut = ViewBindings.findChildViewById(rootView, R.id.tips_sign_out);
      if (tipsSignOut == null) {
        break missingId;
      }

      // tos and version are the last two checks, so they are reported missing only when every
      // earlier id was found.
      id = R.id.tos;
      MineSettingsItemView tos = ViewBindings.findChildViewById(rootView, R.id.tos);
      if (tos == null) {
        break missingId;
      }

      id = R.id.version;
      MineSettingsItemView version = ViewBindings.findChildViewById(rootView, R.id.version);
      if (version == null) {
        break missingId;
      }

      // Reached only after all thirty lookups succeed. The cast demands a LinearLayout root, and
      // the argument order mirrors the constructor's parameters.
      return new SettingsBinding((LinearLayout) rootView, avatar, avatarNew, bgNotiLeft,
          btEraseUserData, clUserInfo, clear, cmp, commonTitle, edit, feedback, groupLoginTips,
          groupNotLoginTips, icNoti, itemNoti, nickname, notiArea, placeholder, privacy, rate,
          scrollContainer, settingsDiscord, settingsShareApp, switchNoti, tipsLogin1, tipsLogin2,
          tipsNoti, tipsNoti2, tipsSignOut, tos, version);
    }
    // getResourceName turns the saved numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate always get a fully
    // populated binding or none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
