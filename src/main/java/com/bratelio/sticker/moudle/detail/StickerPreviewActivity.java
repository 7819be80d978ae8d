/*
 * A full-screen preview of a sticker list that slides up over a dimmed background. The static
 * launchers check the list and delegate to StickerPreviewStyle1Activity when the config's
 * operation style reports 1. Otherwise they pack the stickers and options into intent extras.
 * onCreate copies those extras into arguments for a StickerPreviewFragment2 and shows either the
 * bookmark bar or the normal title bar. Leaving fades the background back and slides the page
 * down. A floating button is added on create, shown on resume and dismissed on destroy.
 */
package com.bratelio.sticker.moudle.detail;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;

import android.net.Uri;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.manager.AdManager;
import analytics2.EventTracker;
import app.ad2.AdConfig;
import app.config.ConfigLoader;
import app.core.BaseActivity;
import app.sticker.detail.StickerPreviewFragment2;
import app.util2.Logger;
import app.util.StatusBarUtil;
import sticker.helper.FloatingButtonHelper;

public class StickerPreviewActivity extends BaseActivity {
  
  /**
   * Read from the "online" extra in onCreate before setupViews uses it to choose the bookmark bar.
   */
  private boolean online;
  private FrameLayout normalBar;
  private FrameLayout bookmarkBar;
  private View normalDivider;
  private View bookmarkDivider;
  
  public static void launchPreview(Context context,
                                   int index,
                                   List<SimpleSticker> stickers,
                                   boolean online,
                                   boolean useScaleAnimation,
                                   String fromPage,
                                   int isHd,
                                   int isAnim,
                                   boolean isFromMine,
                                   String ralreLin) {
    try {
      // An empty list returns without launching. A null list throws here, and the catch below logs
      // it.
      if (stickers.isEmpty()) {
        return;
      }
      
      // Style 1 receives the index exactly as passed, before any clamping.
      if (ConfigLoader.getInstance().getStickerOperationStyle().getSp() == 1) {
        StickerPreviewStyle1Activity.launch(context, index, stickers, online, useScaleAnimation, fromPage, isHd, isAnim, isFromMine, ralreLin);
        return;
      }
      
      final Intent intent = new Intent(context, StickerPreviewActivity.class);
      // An out-of-range index, such as -1 or stickers.size(), falls back to the first sticker.
      if (index < 0 || index >= stickers.size()) {
        index = 0;
      }
      // Copied into an ArrayList because putParcelableArrayListExtra requires that type.
      intent.putParcelableArrayListExtra("stickers", new ArrayList<>(stickers));
      intent.putExtra("pos", index);
      intent.putExtra("portal", fromPage);
      intent.putExtra("online", online);
      intent.putExtra("anim", useScaleAnimation);
      intent.putExtra("isHd", isHd);
      intent.putExtra("isAnim", isAnim);
      intent.putExtra("isFromMine", isFromMine);
      intent.putExtra("ralreLin", ralreLin);
      // A non-Activity context, such as the application context, needs a new task to start an
      // activity.
      if (!(context instanceof Activity)) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      ContextCompat.startActivity(context, intent, null);
    } catch (Exception e) {
      // Any failure is logged with its message and the launch is dropped.
      Logger.error("StickerPreviewActivity", e.getMessage());
    }
  }
  
  /** Preview of a pack's stickers given as URI strings, opened at the one whose URI is path. */
  public static void start(Context context, String path, List<String> uris, String fromPage) {
    List<SimpleSticker> stickers = new ArrayList<>();
    for (String uri : uris) {
      stickers.add(new SimpleSticker(null, Uri.parse(uri), false, false));
    }
    // A path missing from uris gives index -1, which launchPreview resets to 0. The online flag
    // comes from an "http" prefix, which matches https as well.
    launchPreview(context, uris.indexOf(path), stickers, path.startsWith("http"), false, fromPage, 0, 0, false, null);
  }

  public static void launchPreviewSimple(Context context, int index, List<SimpleSticker> stickers, boolean online, boolean useScaleAnimation, String fromPage,
                                         int isHd, int isAnim, boolean isFromMine) {
    // Same launch, with a null ralreLin.
    launchPreview(context, index, stickers, online, useScaleAnimation, fromPage, isHd, isAnim, isFromMine, null);
  }
  
  
  /**
   * Unlike launchPreview, the index is clamped before the style-1 branch, and no ralreLin extra is
   * set.
   */
  public static void launchPreviewWithCollection(Context context,
                                                 int index,
                                                 List<SimpleSticker> stickers,
                                                 boolean online,
                                                 boolean useScaleAnimation,
                                                 String fromPage,
                                                 int isHd,
                                                 int isAnim, boolean isFromMine,
                                                 boolean withCollection) {
    try {
      if (stickers.isEmpty()) {
        return;
      }
      if (index < 0 || index >= stickers.size()) {
        index = 0;
      }
      
      if (ConfigLoader.getInstance().getStickerOperationStyle().getSp() == 1) {
        StickerPreviewStyle1Activity.launchWithCollection(context,
                                                          index,
                                                          stickers,
                                                          online,
                                                          useScaleAnimation,
                                                          fromPage,
                                                          isHd,
                                                          isAnim,
                                                          isFromMine,
                                                          withCollection);
        return;
      }
      

      final Intent intent = new Intent(context, StickerPreviewActivity.class);
      intent.putParcelableArrayListExtra("stickers", new ArrayList<>(stickers));
      intent.putExtra("pos", index);
      intent.putExtra("portal", fromPage);
      intent.putExtra("online", online);
      intent.putExtra("anim", useScaleAnimation);
      intent.putExtra("isHd", isHd);
      intent.putExtra("isAnim", isAnim);
      // Only this launcher sets withCollection; launchPreview leaves it absent, so the fragment
      // reads false.
      intent.putExtra("withCollection", withCollection);
      intent.putExtra("isFromMine", isFromMine);
      if (!(context instanceof Activity)) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      ContextCompat.startActivity(context, intent, null);
    } catch (Exception e) {
      Logger.error("StickerPreviewActivity", e.getMessage());
    }
  }
  
  private void addPreviewFragment() {
    Fragment f = new StickerPreviewFragment2();
    FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
    Bundle b = new Bundle();
    Intent i = getIntent();
    // Defaults match those in the intent getters, and "portal" is passed to the fragment as
    // "source".
    b.putInt("pos", i.getIntExtra("pos", 0));
    b.putParcelableArrayList("stickers", i.getParcelableArrayListExtra("stickers"));
    b.putString("source", i.getStringExtra("portal"));
    b.putBoolean("online", i.getBooleanExtra("online", false));
    b.putBoolean("anim", i.getBooleanExtra("anim", false));
    b.putBoolean("withCollection", i.getBooleanExtra("withCollection", false));
    b.putBoolean("isFromMine", i.getBooleanExtra("isFromMine", false));
    b.putString("ralreLin", i.getStringExtra("ralreLin"));
    f.setArguments(b);
    // replace leaves a single fragment in discover_layout even if this runs again.
    manager.replace(R.id.discover_layout, f);
    manager.commit();
  }
  
  private void setupPreviewTitles() {
    TextView preview = findViewById(R.id.preview_title);
    TextView newPreview = findViewById(R.id.new_preview_title);
    preview.setText(R.string.main_stickers);
    newPreview.setText(R.string.main_stickers);
    
    findViewById(R.id.preview_close).setOnClickListener(view -> onPreviewCloseClick(view));
    findViewById(R.id.new_preview_close).setOnClickListener(view -> onNewPreviewCloseClick(view));
    
    // The bookmark bar appears only for online previews with the config entrance enabled. Exactly
    // one bar and its divider are visible either way.
    boolean isShowBookMark = ConfigLoader.getInstance().isDetailBookmarkEntrance() && online;
    bookmarkDivider.setVisibility(isShowBookMark ? View.VISIBLE : View.GONE);
    bookmarkBar.setVisibility(isShowBookMark ? View.VISIBLE : View.GONE);
    normalDivider.setVisibility(isShowBookMark ? View.GONE : View.VISIBLE);
    normalBar.setVisibility(isShowBookMark ? View.GONE : View.VISIBLE);
  }
  
  private void setupViews() {
    setupPreviewTitles();
    addPreviewFragment();
  }
  
  private void onPreviewCloseClick(View view) {
    onBackPressed();
  }
  
  private void onNewPreviewCloseClick(View view) {
    onBackPressed();
  }
  
  public void animateBackground(boolean in) {
    // Animates main_container's background between the transparent and common_black_transparent_20
    // colours.
    ObjectAnimator mBackgroundAnimation = ObjectAnimator.ofObject(
      (View) findViewById(com.applovin.sdk.R.id.main_container),
      "backgroundColor",
      new ArgbEvaluator(),
      getResources().getColor(R.color.transparent),
      getResources().getColor(R.color.common_black_transparent_20));
    // Closing plays the 250 ms animation in reverse immediately. Opening starts it after a 350 ms
    // delay.
    if (!in) {
      mBackgroundAnimation.setDuration(250).reverse();
    } else {
      mBackgroundAnimation.setStartDelay(350);
      mBackgroundAnimation.setDuration(250).start();
    }
  }
  
  @Override
  public void finish() {
    super.finish();
    // Every finish uses slide_out_down as the exit transition, including the one reached through
    // onBackPressed.
    overridePendingTransition(0, R.anim.slide_out_down);
  }
  
  @Override
  public void onBackPressed() {
    // The background starts fading back before the superclass closes the page.
    animateBackground(false);
    super.onBackPressed();
  }
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets the entry transition: this page slides up and the caller has no exit animation.
    overridePendingTransition(R.anim.slide_in_up, 0);
    setContentView(R.layout.activity_sticker_preview);
    // Must be read before setupViews, because setupPreviewTitles uses it.
    online = getIntent().getBooleanExtra("online", false);
    // The bars and dividers are looked up here so setupPreviewTitles can toggle their visibility.
    normalBar = findViewById(R.id.normal_bar);
    bookmarkBar = findViewById(R.id.bookmark_bar);
    normalDivider = findViewById(R.id.normal_divider);
    bookmarkDivider = findViewById(R.id.bookmark_divider);
    setPageName("StickerPreview");
    animateBackground(true);
    new StatusBarUtil(this).setStatusBarColor(R.color.transparent);
    setupViews();
    AdManager.getInstance().loadAd(AdConfig.getAdInfo("spac1"));
    FloatingButtonHelper.addFloatingButton(this);
    
    HashMap<String, String> eventValues = new HashMap<>();
    // -1 marks a missing extra; both launchers in this class always put isHd and isAnim.
    eventValues.put("isHd", String.valueOf(getIntent().getIntExtra("isHd", -1)));
    eventValues.put("isAnim", String.valueOf(getIntent().getIntExtra("isAnim", -1)));
    EventTracker.logEventWithParams("StickerPreview_Open", eventValues);
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with addFloatingButton in onCreate and showFloatingButton in onResume.
    FloatingButtonHelper.dismissFloatingButton(this);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    FloatingButtonHelper.showFloatingButton(this);
  }
  
  
}
