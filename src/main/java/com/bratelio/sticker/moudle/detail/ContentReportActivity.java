/*
 * Lets the user report either an online sticker pack or a single online sticker by picking reason
 * tags and optionally typing a note. The item to report is read from the shared AppContext store
 * under "report_online_pack" or "report_online_sticker", and a pack takes precedence when both are
 * present. Tapping a tag toggles its key in selectedTags. The submit button sends those keys and
 * the note through the matching API, then shows a toast and closes.
 */
package com.bratelio.sticker.moudle.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.internal.FlowLayout;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import analytics2.EventTracker;
import app.content.PageActivity;
import app.sticker.api.OnlinePackApi;
import app.sticker.api.OnlineStickerApi;
import app.util.StringUtils;
import app.util.ToastUtils;
import sticker.cloud.StickerHelper;
import sticker.cloud.UgcPackHelper;
import ui.titlebar.TitleBar;
import app.AppContext;

public class ContentReportActivity extends PageActivity {
  
  /**
   * Display order of the tag labels. Position i here pairs with the key getTagKey(i) returns; for
   * example, index 0 shows report_tag_2 and sends "minors".
   */
  private static final int[]
      reportTagTextIds = {R.string.report_tag_2, R.string.report_tag_4, R.string.report_tag_1, R.string.report_tag_3};
  
  /**
   * Keys of the currently selected tags. toggleTag adds a key only when it is absent, and the
   * submit methods may append "user_input" before sending.
   */
  private List<String> selectedTags = new ArrayList<>();
  
  private void setupTagViews() {
    EditText contentInput = findViewById(R.id.report_content);
    FlowLayout tagContainer = findViewById(R.id.tag_container);
    tagContainer.removeAllViews();
    
    for (int i = 0; i < reportTagTextIds.length; i++) {
      View view = LayoutInflater.from(this).inflate(R.layout.pack_report_tag_item_view, null);
      TextView tagTv = view.findViewById(R.id.tag_tv);
      // The key is captured per iteration, so each tag's listener toggles its own key.
      String tag = getTagKey(i);
      tagTv.setText(getString(reportTagTextIds[i]));
      
      tagTv.setOnClickListener(view1 -> toggleTag(tag, tagTv, view1));
      tagContainer.addView(view);
    }
    
    findViewById(R.id.report_btn).setOnClickListener(view -> onSubmitClick(contentInput, view));
    
    // Showing the keyboard is best effort; any failure is swallowed and the form still appears.
    try {
      contentInput.requestFocus();
      InputMethodManager
          imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.showSoftInput(contentInput, InputMethodManager.SHOW_IMPLICIT);
    } catch (Exception e) {
      // ignore.
    }
  }
  
  private void toggleTag(String tag, TextView tagTv, View view) {
    if (selectedTags.contains(tag)) {
      selectedTags.remove(tag);
    } else {
      selectedTags.add(tag);
    }
    // The view's selected state mirrors list membership after the toggle, so a second tap
    // deselects the tag.
    tagTv.setSelected(selectedTags.contains(tag));
  }
  
  /**
   * 提交举报
   *
   * @param reportContent 举报内容
   */
  private void submitReport(String reportContent) {
    // The pack key is checked first, and the sticker key is consulted only when no pack is stored.
    // The toast and finish run whichever branch is taken, including when neither object is found.
    Object localPack = AppContext.get("report_online_pack");
    if (localPack instanceof OnlineStickerPack) {
      submitPackReport(reportContent);
    } else {
      Object sticker = AppContext.get("report_online_sticker");
      if (sticker instanceof OnlineSticker) {
        submitStickerReport(reportContent);
      }
    }
    
    ToastUtils.showLongText(ContentReportActivity.this, "Report Success!");
    finish();
  }
  
  private void submitPackReport(String reportContent) {
    
    // 打点
    EventTracker.logEvent("Pack_Report_Submit");
    
    OnlineStickerPack
        localPack = (OnlineStickerPack) AppContext.get("report_online_pack");
    if (!StringUtils.isEmpty(reportContent)) {
      // 如果有举报输入内容，添加一个特殊的标签，以作区别
      selectedTags.add("user_input");
    }
    // "user_input" has already been appended by the time this check returns. The same operation
    // code 3 goes both to the server call and to UgcPackHelper.
    if (localPack == null) return;
    OnlinePackApi.operateOnlinePack(localPack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(3), selectedTags, reportContent, 0);
    
    UgcPackHelper.updatePackIds(localPack.getIdentifier(), 3);
  }
  
  private void submitStickerReport(String reportContent) {
    
    // 打点
    EventTracker.logEvent("Sticker_Report_Submit");
    
    // The cast holds because submitReport, the only caller, runs this only after its instanceof
    // check on the same key.
    OnlineSticker sticker = (OnlineSticker) AppContext.get("report_online_sticker");
    if (!StringUtils.isEmpty(reportContent)) {
      // 有输入，处理一下，添加一个特殊的标签
      selectedTags.add("user_input");
    }
    
    OnlineStickerApi.recordOperation(sticker,
                                            OnlineStickerApi.StickerOperation.REPORT,
                                            selectedTags,
                                            reportContent);
    
    StickerHelper.recordOperation(sticker, "report");
  }
  
  /**
   * Maps a display position to the key sent with the report. Any index outside 0 to 3 yields "no",
   * but setupTagViews only passes indexes of the four-entry array.
   */
  private String getTagKey(int index) {
    switch (index) {
      case 2:
        return "drugs";
      case 0:
        return "minors";
      case 1:
        return "porn";
      case 3:
        return "violence";
      default:
        return "no";
    }
  }
  
  private void setupTitleBar() {
    CustomTitleBar
        titleBar = findViewById(R.id.title_bar);
    titleBar.setConfig(new TitleBar.TitleConfig.Builder()
                           .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                           .titleColor(getResources().getColor(R.color.titlebar_title_color))
                           .clickListener(view -> onTitleBarBackClick(view))
                           .navIconRes(R.drawable.thin_back)
                           .showTitle(true)
                           .build());
    titleBar.setTitle(getString(R.string.report_pack_tip));
  }
  
  
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pack_report);
    setupTitleBar();
    setupTagViews();
  }
  
  private void onTitleBarBackClick(View view) {
    // Back goes through onBackPressed, unlike the card screen, which calls finish directly.
    onBackPressed();
  }
  
  private void onSubmitClick(EditText contentInput, View view) {
    submitReport(contentInput.getText().toString());
  }
}
