/*
 * Shows a user's profile in UserDetailFragment, with share and "more" menus in an edge-to-edge
 * title bar. onCreate reads the user from the "info" extra as JSON and stores it in the user field
 * before any menu or title bar code reads it. The more menu leads to a report page, whose result
 * can close the screen, and to a block dialog, whose dismissal records the user as reported and
 * closes the screen. A user who is already in the reported set still gets the fragment, but with
 * "blocked" set, plus a bottom sheet whose dismissal also closes the screen.
 */
package com.bratelio.sticker.moudle.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.data.JsonModels;
import com.calrolin.uc.User;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.sticker4.StickerMenuDialog;

import app.analytics3.Analytics;

import app.util.DynamicLinkClicks;
import app.util.ViewUtils;

import sticker.helper.UserFollowHelper;

import app.content.PageActivity;

import kotlin.Unit;

import app.user2.ActionDialogFragment;
import app.user2.PackBottomSheet;
import app.user2.UserDetailFragment;

import analytics2.EventTracker;

import ui.titlebar.TitleBar;

public class UserDetailActivity extends PageActivity {
  private User user;
  private String portal;

  /**
   * Registered when the field is created, before onCreate runs. openReportPage launches through
   * this launcher, and onReportResult handles the result.
   */
  ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(), this::onReportResult);

  private void setupTitleBar(User user) {
    String uid = user.getId();
    CustomTitleBar titleBar = findViewById(R.id.title_bar);

    TitleBar.IconMenuItem menuMore = new TitleBar.IconMenuItem(this, R.drawable.icon_back_more);
    menuMore.setClickListener(v -> showMoreMenu(user, uid, v));

    TitleBar.IconMenuItem menuShare = new TitleBar.IconMenuItem(this, R.drawable.icon_tab_share);
    menuShare.setClickListener(
        DynamicLinkClicks.dynamicLinkClickListener(this, uid));

    TitleBar.TitleConfig.Builder builder = new TitleBar.TitleConfig.Builder()
        .titleColor(getResources().getColor(R.color.titlebar_title_color))
        .clickListener(this::onBackClick)
        .navIconRes(R.drawable.icon_back_ugc)
        .addRightMenu(menuShare)
        .addRightMenu(menuMore)
        .showTitle(true);

    // Reads the user field rather than the parameter. They refer to the same object because
    // showUserFragment passes the field. For a PGC user the title bar is transparent so the
    // content shows through it; other users get the normal title bar colour.
    if (this.user.isPGC()) {
      builder.backgroundColor(getResources().getColor(android.R.color.transparent));
    } else {
      builder.backgroundColor(getResources().getColor(R.color.titlebar_bg));
    }
    titleBar.setConfig(builder.build());
  }

  private void showUserFragment(boolean reported) {
    setupTitleBar(user);
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();

    Fragment fragment = new UserDetailFragment();
    CustomTitleBar titleBar = findViewById(R.id.title_bar);
    Bundle bundle = new Bundle(getIntent().getExtras());
    // Passes the reported state to the fragment under "blocked", next to the copied Intent extras.
    bundle.putBoolean("blocked", reported);
    fragment.setArguments(bundle);
    transaction.replace(R.id.fragment_content, fragment);
    transaction.commit();
  }

  /**
   * Returns Unit because these callbacks are handed to Kotlin function-typed setters on the
   * dialogs.
   */
  private Unit openReportPage(User user) {
    resultLauncher.launch(ReportPageActivity.Companion.userIntent(this, user));
    return Unit.INSTANCE;
  }

  private Unit onUserBlocked(String userId) {
    // Records the id before closing, so opening this user again later sees them in the reported
    // set and shows the bottom sheet. The activity finishes only when ViewUtils.isContextInvalid
    // returns false.
    UserFollowHelper.addReportedUser(userId);

    if (!ViewUtils.isContextInvalid(this)) {
      finish();
    }

    return Unit.INSTANCE;
  }

  private Unit showBlockDialog(String userId) {
    ActionDialogFragment dialog = new ActionDialogFragment();
    // The block is recorded only when the dialog is dismissed, not when it is shown.
    dialog.setDismissCallback(() -> onUserBlocked(userId));
    dialog.show(getSupportFragmentManager(), "block");
    return Unit.INSTANCE;
  }

  private void showMoreMenu(User user, String uid, View v) {
    // The four flags select which entries StickerMenuDialog offers. Only the report and block
    // callbacks are wired here.
    StickerMenuDialog fragment = StickerMenuDialog.factory.create(
        false, false, true, true);
    fragment.setOnReport(() -> openReportPage(user));
    fragment.setOnBlock(() -> showBlockDialog(uid));
    fragment.show(getSupportFragmentManager(), "report");
  }

  private void onReportResult(ActivityResult result) {
    // Only result code 222 from the report page closes this screen. Any other result code,
    // including a cancel, leaves the profile open.
    if (result.getResultCode() == 222) {
      if (!ViewUtils.isContextInvalid(this)) {
        finish();
      }
    }
  }

  private Unit finishIfNotAllowed() {
    if (!ViewUtils.isContextInvalid(this)) {
      finish();
    }
    return Unit.INSTANCE;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setSkipStatusBar(true);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_fill);

    // Lets the window draw the status bar background itself and drops translucent status. The
    // layout flags make content extend under the status bar, which is then made fully transparent.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    getWindow().getDecorView().setSystemUiVisibility(flags);
    getWindow().setStatusBarColor(Color.TRANSPARENT);

    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("info")) {
      // The user arrives as a JSON string. If it cannot be parsed into a User the screen closes
      // before any UI is built, so later code can assume user is non-null.
      user = JsonModels.createModel(intent.getStringExtra("info"), User.class);
      portal = intent.getStringExtra("portal");
      if (user == null) {
        finish();
        return;
      }

      // Checked once at creation. Blocking during this session finishes the activity instead of
      // updating this value.
      boolean reported = UserFollowHelper.getReportedUserIds().contains(user.getId());
      showUserFragment(reported);
      EventTracker.logEventWithParams("User_Open", Analytics.newParams()
          .put("portal", String.valueOf(portal)).build());

      if (reported) {
        PackBottomSheet bottomSheet = new PackBottomSheet();
        // Dismissing the sheet closes the whole screen, so a reported user's profile cannot stay
        // open.
        bottomSheet.setDismissListener(this::finishIfNotAllowed);
        bottomSheet.show(getSupportFragmentManager(), "blocked");
      }
    } else {
      finish();
    }
  }

  private void onBackClick(View v) {
    finish();
  }
}
