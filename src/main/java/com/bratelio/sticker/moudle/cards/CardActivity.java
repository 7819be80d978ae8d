/*
 * Opens a card list screen only when the launching intent carries both an "id" and a "style"
 * extra, and otherwise closes at once. onCreate inflates the shared layout. showCardFragment then
 * sets up the title bar and hands the intent's extras to a new CardListFragment placed in the
 * content container.
 */
package com.bratelio.sticker.moudle.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.content.PageActivity;
import app.util.StringUtils;
import analytics2.EventTracker;
import card.feed.CardListFragment;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CustomTitleBar;
import ui.titlebar.TitleBar;

public class CardActivity extends PageActivity {
  
  private void setupTitleBar(String title) {
    CustomTitleBar
        titleBar = findViewById(R.id.title_bar);
    titleBar.setConfig(new TitleBar.TitleConfig.Builder()
                           .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                           .titleColor(getResources().getColor(R.color.titlebar_title_color))
                           .clickListener(view -> onTitleBarBackClick(view))
                           .navIconRes(R.drawable.thin_back)
                           .showTitle(true)
                           .build());
    // An empty or missing "title" extra falls back to the app name.
    titleBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title);
  }
  
  private void showCardFragment(String title) {
    setupTitleBar(title);
    
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment fragment = new CardListFragment();
    // The fragment's arguments copy the intent extras, including the id and style that onCreate
    // checked.
    Bundle bundle = new Bundle(getIntent().getExtras());
    fragment.setArguments(bundle);
    transaction.replace(R.id.fragment_content, fragment);
    transaction.commit();
  }
  
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common);
    
    Intent intent = getIntent();
    // Both extras must be present. The title is optional because setupTitleBar substitutes a
    // default.
    if (intent != null && intent.hasExtra("id") && intent.hasExtra("style")) {
      showCardFragment(intent.getStringExtra("title"));
      EventTracker.logEvent("Card_Open");
    } else {
      finish();
    }
  }
  
  
  
  private void onTitleBarBackClick(View view) {
    // Closes directly with finish instead of going through onBackPressed.
    finish();
  }
}
