/*
 * A form for supplying a pack's name, up to five tags, and the user's Facebook and Instagram
 * handles. The pack is handed over through AppContext under the key given in the "supply_pack_key"
 * extra. onCreate takes the pack and removes it from the store before building the views, so
 * initViews can rely on pack being set. Text watchers enable submit only for a trimmed name of at
 * least 5 characters, and enable tag-continue only for a tag of at least 3 characters while fewer
 * than five tags exist. The tags list drives the chip views that refreshTags rebuilds. Submitting
 * copies the tags onto the pack, stores the handles in UserCenter, calls the supply API and closes
 * one second later.
 */
package com.bratelio.sticker.moudle.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.internal.FlowLayout;
import app.util.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.widgets.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import analytics2.EventTracker;
import app.content.PageActivity;
import app.dialog2.ProgressDialog;
import app.sticker.api.OnlinePackApi;
import app.sticker3.CustomTagStore;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.AppContext;

public class PackInfoSupplyActivity extends PageActivity {
  
  private TextView nameTipsView;
  private EditText nameInput;
  
  private FlowLayout tagContainer;
  private EditText tagInput;
  private View tagContinueButton;
  private TextView tagMaxTipsView;
  /**
   * Banner shown when the five-tag limit is reached; hideMaxTagTipRunnable hides it again two
   * seconds later.
   */
  private View maxTagCountTip;
  
  private View contactInputArea;
  private EditText fbInput;
  private TextView fbRefView;
  private EditText insInput;
  private TextView insRefView;
  
  private ImageView expandContactButton;
  
  private View submitButton;
  
  /**
   * Assigned in onCreate before initViews runs; when no pack is found, the activity finishes
   * without building views.
   */
  private OnlineStickerPack pack;
  
  /**
   * Tags in display order, capped at five by addTagFromInput and seeded from the pack's own tags.
   */
  private List<String> tags = new ArrayList<>();
  private Runnable
      hideMaxTagTipRunnable =
      new Runnable() {
        @Override public void run() {
          try {
            maxTagCountTip.setVisibility(View.INVISIBLE);
          } catch (Exception e) {
            // ignore
          }
        }
      };
  
  private void initViews() {
    submitButton = findViewById(R.id.submit_btn);
    
    nameInput = findViewById(R.id.name_input);
    nameTipsView = findViewById(R.id.name_input_tips);
    nameInput.setOnFocusChangeListener((view, b) -> onNameFocusChanged(view, b));
    nameInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        String name = nameInput.getText().toString().trim();
        // Length is measured after trimming, so "  abcd " (4 characters) keeps submit disabled,
        // while "abcde" enables it.
        if (!StringUtils.isEmpty(name) && name.length() >= 5) {
          submitButton.setEnabled(true);
        } else {
          submitButton.setEnabled(false);
        }
      }
    });
    
    tagContainer = findViewById(R.id.tag_container);
    tagInput = findViewById(R.id.tag_input);
    tagContinueButton = findViewById(R.id.tag_input_continue);
    tagMaxTipsView = findViewById(R.id.tag_input_max_tips);
    maxTagCountTip = findViewById(R.id.max_tag_count_tip);
    
    tagInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        String inputTag = tagInput.getText().toString().trim();
        // Uses the same three conditions as addTagFromInput, so the button is never enabled for a
        // tag that would be rejected.
        if (!StringUtils.isEmpty(inputTag) && inputTag.length() >= 3 && tags.size() < 5) {
          tagContinueButton.setEnabled(true);
        } else {
          tagContinueButton.setEnabled(false);
        }
        
        // Shows the tip from 18 trimmed characters on; the watcher itself does not shorten the
        // text.
        if (inputTag.length() >= 18) {
          tagMaxTipsView.setVisibility(View.VISIBLE);
        } else {
          tagMaxTipsView.setVisibility(View.INVISIBLE);
        }
      }
    });
    tagInput.setOnEditorActionListener((textView, i, keyEvent) -> onTagEditorAction(textView, i, keyEvent));
    tagContinueButton.setOnClickListener(v -> onTagContinueClick(v));
    
    expandContactButton = findViewById(R.id.expand_contact_btn);
    contactInputArea = findViewById(R.id.contact_input_area);
    fbInput = findViewById(R.id.fb_input);
    fbRefView = findViewById(R.id.fb_ref);
    fbInput.addTextChangedListener(new SimpleTextWatcher() {
      @SuppressLint("SetTextI18n") @Override public void afterTextChanged(Editable s) {
        if (StringUtils.isEmpty(fbInput.getText().toString())) {
          fbRefView.setVisibility(View.INVISIBLE);
        } else {
          fbRefView.setVisibility(View.VISIBLE);
          // The preview link is the fixed profile prefix followed by the raw, untrimmed handle.
          fbRefView.setText("https://www.facebook.com/" + fbInput.getText().toString());
        }
      }
    });
    if (pack != null && !StringUtils.isEmpty(pack.getName())) {
      // setText fires the name watcher, so a prefilled name of 5 or more characters enables submit
      // straight away.
      nameInput.setText(pack.getName());
    }
    
    
    insInput = findViewById(R.id.ins_input);
    insRefView = findViewById(R.id.ins_ref);
    insInput.addTextChangedListener(new SimpleTextWatcher() {
      @SuppressLint("SetTextI18n") @Override public void afterTextChanged(Editable s) {
        if (StringUtils.isEmpty(insInput.getText().toString())) {
          insRefView.setVisibility(View.INVISIBLE);
        } else {
          insRefView.setVisibility(View.VISIBLE);
          insRefView.setText("http://instagram.com/_u/" + insInput.getText().toString());
        }
      }
    });
    
    User.SNSInfo snsInfo = UserCenter.getInstance().getSnsInfo();
    // Setting the stored handles fires the watchers above, so the reference links appear for
    // prefilled values.
    fbInput.setText(snsInfo.getFbName());
    insInput.setText(snsInfo.getInsName());
    // 已填写联系方式时收起输入区域
    boolean hasSnsInfo = !StringUtils.isEmpty(snsInfo.getFbName()) || !StringUtils.isEmpty(snsInfo.getInsName());
    // INVISIBLE keeps the area's space in the layout. A rotation of 180 marks the collapsed state,
    // which matches what onExpandContactClick sets.
    contactInputArea.setVisibility(hasSnsInfo ? View.INVISIBLE : View.VISIBLE);
    expandContactButton.setRotation(hasSnsInfo ? 180 : 0f);
    expandContactButton.setOnClickListener(v -> onExpandContactClick(v));
    
    findViewById(R.id.close_btn).setOnClickListener(c -> onCloseClick(c));
    submitButton.setOnClickListener(this::onSubmitClick);
    
    try{
      nameInput.requestFocus();
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
    }catch (Exception e) {
      //ignore
    }
    
    // pack is non-null here because onCreate calls initViews only after its instanceof check.
    if (!CollectionUtils.isNullOrEmpty(pack.getTags())) {
      // 使用拓展标签
      tags.addAll(pack.getTags());
      refreshTags();
    }
  }
  
  private void onNameFocusChanged(View view, boolean b) {
    // Gaining focus hides the tip. Losing focus shows it only for a name that is empty or shorter
    // than 5 characters.
    if (b) {
      nameTipsView.setVisibility(View.INVISIBLE);
    } else {
      String inputName = nameInput.getText().toString().trim();
      if (StringUtils.isEmpty(inputName) || inputName.length() < 5) {
        nameTipsView.setVisibility(View.VISIBLE);
      }
    }
  }
  
  private void onExpandContactClick(View v) {
    // The current visibility decides the toggle: a visible area collapses with the arrow at 180,
    // and a hidden one opens with the arrow at 0.
    boolean isShow = contactInputArea.getVisibility() == View.VISIBLE;
    contactInputArea.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    expandContactButton.setRotation(isShow ? 180f : 0f);
    EventTracker.logEvent("PackInfoSupply_Contact_" + (isShow ? "Close" : "Open"));
  }
  
  private void onCloseClick(View c) {
    onBackPressed();
    EventTracker.logEvent("PackInfoSupply_Btn_Close_Click");
  }
  
  private void onSubmitClick(View view) {
    // Returns early when ViewUtils reports the click as debounced, so rapid taps do not submit
    // twice.
    if (ViewUtils.isDebouncedClick(view)) return;
    submitPackInfo();
  }
  
  private void removeTag(String tag, PopupWindow popupWindow, View view) {
    try {
      // List.remove(Object) drops only the first equal entry, so a tag added twice leaves one
      // copy.
      tags.remove(tag);
      refreshTags();
      popupWindow.dismiss();
    } catch (Exception e) {
      // ignore
    }
  }
  
  @SuppressLint("SetTextI18n") private void refreshTags() {
    // At five tags the hide callback is removed and posted again, so the tip stays for two full
    // seconds after the latest refresh.
    if (tags.size() >= 5) {
      maxTagCountTip.setVisibility(View.VISIBLE);
      maxTagCountTip.removeCallbacks(hideMaxTagTipRunnable);
      maxTagCountTip.postDelayed(hideMaxTagTipRunnable,2000);
    } else {
      maxTagCountTip.setVisibility(View.INVISIBLE);
    }
    tagContinueButton.setEnabled(tags.size() < 5);
    // All chip views are rebuilt from tags on every call, so adding and removing share this path.
    tagContainer.removeAllViews();
    for (String tag : tags) {
      View view = LayoutInflater.from(this).inflate(R.layout.pack_info_tag_item_view, null);
      TextView tagTv = view.findViewById(R.id.tag_tv);
      tagTv.setText("#" + tag);
      tagTv.setOnClickListener(view1 -> onTagClick(tagTv, tag, view1));
      tagContainer.addView(view);
    }
  }
  
  private void addTagFromInput() {
    String inputText = tagInput.getText().toString().trim();
    // Applies the watcher's rules again. For example, "ab" or a sixth tag is ignored and the text
    // stays in the box.
    if (!StringUtils.isEmpty(inputText) && inputText.length() >= 3 && tags.size() < 5) {
      tagInput.setText("");
      // The typed tag is also saved through CustomTagStore before it joins the list.
      CustomTagStore.saveCustomTags(inputText);
      tags.add(inputText);
      refreshTags();
      // refreshTags re-enables the button while there are fewer than five tags. The input is now
      // empty, so the button is reset to disabled here.
      tagContinueButton.setEnabled(false);
    }
  }
  
  private void showTagDeletePopup(View attached, String tag) {
    
    // Focusable and outside-touchable, so a tap elsewhere dismisses the popup.
    PopupWindow pop = new PopupWindow(attached, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    pop.setClippingEnabled(false);
    pop.setFocusable(true);
    pop.setTouchable(true);
    pop.setOutsideTouchable(true);
    
    View popView = LayoutInflater.from(this).inflate(R.layout.pack_tag_del_pop, null);
    popView.setOnClickListener(view -> removeTag(tag, pop, view));
    pop.setContentView(popView);
    
    // The negative common_60 offset moves the popup upward relative to the tapped chip.
    final int y = -ViewUtils.getDimensionSize(R.dimen.common_60);
    pop.showAsDropDown(attached, 0, y, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
  }
  
  private void submitPackInfo() {
    String name = nameInput.getText().toString().trim();
    
    // Checks the same 5-character rule as the watcher again at submit time. An invalid name shows
    // the tip and sends nothing.
    if (StringUtils.isEmpty(name) || name.length() < 5) {
      nameTipsView.setVisibility(View.VISIBLE);
      return;
    }
    
    ProgressDialog.showWithMessage(this, getString(R.string.loading), false);
    
    // An empty tags list leaves the pack's existing tags untouched rather than clearing them.
    // Otherwise the pack's list is replaced in place, or created when it is null.
    if (!CollectionUtils.isNullOrEmpty(tags)) {
      if (pack.getTags() == null) {
        pack.setTags(new ArrayList<>(tags));
      } else {
        pack.getTags().clear();
        pack.getTags().addAll(tags);
      }
    }
    
    // 更新 SNS
    User.SNSInfo snsInfo = new User.SNSInfo(UserCenter.getInstance().getSnsInfo());
    snsInfo.setFbName(fbInput.getText().toString());
    snsInfo.setInsName(insInput.getText().toString());
    UserCenter.getInstance().updateSnsInfo(snsInfo);
    
    // The dialog is dismissed as soon as supplyPackInfo returns, and the screen closes one second
    // later through onBackPressed.
    OnlinePackApi.supplyPackInfo(pack, name, tags, snsInfo);
    
    ProgressDialog.dismissCurrent(this);
    
    ThreadUtils.postDelayed(this::onBackPressed, 1000);
    EventTracker.logEvent("PackInfoSupply_Btn_Submit_Click");
  }
  
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pack_info_supply);
    // The pack travels through AppContext rather than the intent. Because the key is removed after
    // reading, a later launch with the same key finds no pack and finishes.
    String key = getIntent().getStringExtra("supply_pack_key");
    if (!StringUtils.isEmpty(key) && AppContext.get(key) instanceof OnlineStickerPack) {
      pack = (OnlineStickerPack) AppContext.get(key);
      AppContext.remove(key);
      initViews();
      EventTracker.logEvent("PackInfoSupply_Open");
    } else {
      finish();
    }
  }
  
  @Override protected void onDestroy() {
    super.onDestroy();
    try {
      // Cancels a pending tip-hide. The try covers the case where onCreate finished early without
      // initViews and maxTagCountTip is still null.
      maxTagCountTip.removeCallbacks(hideMaxTagTipRunnable);
    } catch (Exception e) {
      // ignore
    }
  }
  
  private boolean onTagEditorAction(TextView textView, int i, KeyEvent keyEvent) {
    if (i == EditorInfo.IME_ACTION_DONE) {
      addTagFromInput();
    }
    // Returning true consumes every editor action, so the IME's default handling never runs. Only
    // DONE adds the tag.
    return true;
  }
  
  private void onTagContinueClick(View v) {
    addTagFromInput();
  }
  
  private void onTagClick(TextView tagTv, String tag, View view) {
    showTagDeletePopup(tagTv, tag);
  }
  
  @Override public void onBackPressed() {
    super.onBackPressed();
  }
}
