/*
 * Shows build, user and push-token details and a panel of developer switches, editors and buttons
 * that read and write flags in DebugUtils and Preferences. onCreate builds the title bar, then
 * setupViews fills every control from its current stored value before attaching a listener, so
 * each listener writes only user changes back. Other buttons clear caches, open packs, pick the
 * API host, fire pushes, notifications and broadcasts, or reset consent. Between onResume and
 * onPause a single Runnable refreshes the push wait-time label once a second. The title-bar back
 * icon closes the screen only on a second tap within two seconds.
 */
package com.bratelio.sticker.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.ITextView;
import com.style.sticker.R;
import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.config.ConfigLoader;

import app.content.ContentOpener;
import app.content.PageActivity;

import app.consent.ConsentManager;

import app.fenmenix.PushChecker;
import app.fenmenix.WANotificationHelper;

import app.util.DebugUtils;
import app.util.FamilyUtils;
import file.FileUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;

import app.util2.Logger;

import app.dalvero.DalveRoCache;

import dayone.DayOneHelper;

import sticker.cloud.PackPresetHelper;

import sticker.helper.ShareHelper;

import ui.titlebar.TitleBar;

import app.AppContext;

import prefs.Preferences;

import app.util.ImageLoader;

import java.io.File;

/**
 * 超级管理员
 */
public class SuperManActivity extends PageActivity {

    /**
     * Label for the push countdown; non-null only between onResume and onPause, and
     * refreshWaitTime stops rescheduling once it is null.
     */
    private ITextView waitTimeView;

    /**
     * Time in epoch milliseconds of the last back tap that did not close the screen; 0 means no
     * tap yet.
     */
    private long lastBackTime;

    /**
     * One shared Runnable instance, so the removeCallbacks call in onPause matches exactly the
     * task that refreshWaitTime posted.
     */
    private final Runnable refreshWaitTimeTask = this::refreshWaitTime;

    /**
     * The token is the value captured when setupViews ran, not a fresh read; an empty token only
     * shows a toast and leaves the clipboard untouched.
     */
    private void copyFcmToken(String s, View view) {
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showShortText(this, "fcm token NaN");
            return;
        }

        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("text", s);
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData);
        ToastUtils.showShortText(this, "copy fcm token succ");
        Logger.debug("SuperManActivity", "fcm token:" + s);
    }

    /**
     * Same flow as copyFcmToken, applied to the firebase_token value captured at setup.
     */
    private void copyFirebaseToken(String s, View view) {
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showShortText(this, "firebase token NaN");
            return;
        }

        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("text", s);
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData);
        ToastUtils.showShortText(this, "copy firebase token succ");
        Logger.debug("SuperManActivity", "firebase_token:" + s);
    }

    /**
     * Stores the editor text as typed under ONLINE_INSERT_KEY; unlike the other editors, empty
     * text is stored too.
     */
    private void saveInsertKey(EditText text, View view) {
        ToastUtils.showShortText(this, "saved");
        Preferences.getInstance().put("ONLINE_INSERT_KEY", text.getText().toString());
    }

    /**
     * Updates the countdown once a second for as long as waitTimeView is set. onPause removes the
     * pending tick and clears the field, so the loop ends. onResume sets it again and starts a new loop.
     */
    private void refreshWaitTime() {
        if (waitTimeView == null) return;
        waitTimeView.setText(PushChecker.instance.getRemainingTime());
        // The tick is posted on the view itself, so onPause can cancel it through the same view
        // with removeCallbacks.
        waitTimeView.postDelayed(refreshWaitTimeTask, 1000);
    }

    private void exitOnDoubleBack() {
        // A back tap within 2000 ms of the previous one finishes the screen. Otherwise the tap
        // time is recorded and the screen stays open.
        long now = System.currentTimeMillis();
        // Example: a tap at 10,000 ms after one at 8,500 ms gives 1,500 < 2,000 and finishes; a
        // tap at 11,000 ms instead gives 2,500, so 11,000 is recorded and the screen stays.
        if (now - lastBackTime < 2000) {
            this.finish();
            return;
        }
        lastBackTime = now;
    }

    /**
     * Routes the navigation icon through onBackClicked, so one tap on it never closes the screen
     * by itself.
     */
    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);
        titleBar.setConfig(new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(v -> onBackClicked(v))
                .navIconRes(R.drawable.back)
                .showBack(true)
                .build());
        titleBar.setTitle(getString(R.string.supper_man));
    }

    /**
     * Each control is first set from its stored value and only then given a listener, so filling
     * the screen does not write the same values back.
     */
    private void setupViews() {
        try {
            // Any exception from the package lookup or ConfigLoader is printed and the version
            // text keeps its layout default.
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
            ((TextView)this.findViewById(R.id.version_info)).setText("code:" + info.versionCode +
                    "; name=" + info.versionName + "\nBucket=" + ConfigLoader.getInstance().getBucket() +
                    "\nApi version=" + ConfigLoader.getInstance().getApiVersion()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) this.findViewById(R.id.user_id)).setText(TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getId()) ? "NaN" : UserCenter.getInstance().getCurrentUser().getId());
        // The id shown here is read once at setup, while copyUserId reads the current user's id
        // again on each click.
        findViewById(R.id.user_id_container).setOnClickListener(v -> copyUserId(v));

        // fcm token
        TextView fcmText = (TextView) findViewById(R.id.fcm_token);
        // If device_id is missing, the default is empty, so the screen shows "NaN" and the copy
        // reports the token as missing.
        String fcmToken = Preferences.getInstance().getString("device_id", "");
        fcmText.setText(TextUtils.isEmpty(fcmToken) ? "NaN" : fcmToken);
        // The lambda captures fcmToken as read now; a token saved later only shows up after the
        // screen is recreated.
        findViewById(R.id.fcm_token_container).setOnClickListener(v -> copyFcmToken(fcmToken, v));

        // firebase token
        final TextView fbToken = (TextView) findViewById(R.id.firebase_token);
        // Read without a default, unlike device_id above; an empty result shows "NaN".
        String firebaseToKen = Preferences.getInstance().getString("firebase_token");
        fbToken.setText(TextUtils.isEmpty(firebaseToKen) ? "NaN" : firebaseToKen);
        findViewById(R.id.firebase_token_container).setOnClickListener(v -> copyFirebaseToken(firebaseToKen, v));

        // WA switch
        final SwitchCompat waSwitch = (SwitchCompat) this.findViewById(R.id.wa_switch);
        // WA switch state lives in DebugUtils; its handler, like the other DebugUtils switches,
        // writes the new state straight back.
        waSwitch.setChecked(DebugUtils.isWaEnabled());
        waSwitch.setOnCheckedChangeListener((view, isChecked) -> onWaSwitchToggled(view, isChecked));

        // DIY switch
        final SwitchCompat diySwitch = (SwitchCompat) this.findViewById(R.id.diy_switch);
        diySwitch.setChecked(DebugUtils.isDiyForce());
        diySwitch.setOnCheckedChangeListener((view, isChecked) -> onDiySwitchToggled(view, isChecked));

        // Super mode switch
        final SwitchCompat superModeSwitch = (SwitchCompat) this.findViewById(R.id.super_mode);
        superModeSwitch.setChecked(DebugUtils.isDebugMode());
        superModeSwitch.setOnCheckedChangeListener((view, isChecked) -> onSuperModeToggled(view, isChecked));

        // Default data mode switch
        final SwitchCompat defaultDataModeSwitch = (SwitchCompat) this.findViewById(R.id.default_data_mode);
        defaultDataModeSwitch.setChecked(DebugUtils.isDefaultDataMode());
        defaultDataModeSwitch.setOnCheckedChangeListener((view, isChecked) -> onDefaultDataModeToggled(view, isChecked));

        // Anim support
        final SwitchCompat switchAnim = (SwitchCompat) this.findViewById(R.id.anim_support);
        switchAnim.setChecked(DebugUtils.isAnimSupported());
        switchAnim.setOnCheckedChangeListener((view, isChecked) -> onAnimSupportToggled(view, isChecked));

        // Force little boy
        final SwitchCompat switchLittleBoy = (SwitchCompat) this.findViewById(R.id.force_little_boy);
        switchLittleBoy.setChecked(DebugUtils.isForceLittleBoy());
        switchLittleBoy.setOnCheckedChangeListener((view, isChecked) -> onForceLittleBoyToggled(view, isChecked));

        // Force download
        final SwitchCompat switchForceDownload = (SwitchCompat) this.findViewById(R.id.force_download);
        // Stored as an int flag: 1 means on, any other value (including the default 0) means off.
        switchForceDownload.setChecked(Preferences.getInstance().getInt("super_man:wa_to_download_enable_status", 0) == 1 ? true : false);
        switchForceDownload.setOnCheckedChangeListener((view, isChecked) -> onForceDownloadToggled(view, isChecked));

        // PUSH default enabled or not
        final SwitchCompat passDefaultPush = (SwitchCompat) this.findViewById(R.id.push_default_open);
        passDefaultPush.setChecked(Preferences.getInstance().getInt("super_man:push_default_enable_status", 0) == 1 ? true : false);
        passDefaultPush.setOnCheckedChangeListener((view, isChecked) -> onPushDefaultToggled(view, isChecked));
        // Triggers PushChecker to send now and reschedule; the countdown label reads the same
        // PushChecker instance.
        this.findViewById(R.id.push_default_send).setOnClickListener(v -> sendPushDefault(v));

        this.findViewById(R.id.fb_test_btn).setOnClickListener(v -> openFacebookLink(v));

        // Index order must match both the host detection below and the onItemSelected mapping: 0
        // production, 1 test, 2 and 3 the two pre-release hosts.
        final String[] spinnerItems = new String[]{"Product", "Test", "ID -HOST", "BR -HOST"};
        int selectedIndex = 0;
        HttpApisConf conf = ConfigLoader.getInstance().getHttpApisConf();
        for (int i = 0; i < spinnerItems.length; ++i) {
            if (StringUtils.contains(conf.getHost(), "test")) {
                selectedIndex = 1;
            } else if (StringUtils.contains(conf.getHost(), "pre-api-as.example")) {
                selectedIndex = 2;
            } else if (StringUtils.contains(conf.getHost(), "pre-api-rj.example")) {
                selectedIndex = 3;
            }
        }
        AppCompatSpinner spinner = (AppCompatSpinner) this.findViewById(R.id.api_spinner);
        ArrayAdapter tempAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItems);
        tempAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(tempAdapter);
        // The current selection is set before the listener is attached.
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Maps the picked index to a fixed base URL and hands it to DebugUtils; index 0
                // and any other value both select the production host.
                if (pos == 3) {
                    DebugUtils.setSuperApiHost("https://pre-api-rj.example");
                } else if (pos == 2) {
                    DebugUtils.setSuperApiHost("https://pre-api-as.example");
                } else if (pos == 1) {
                    DebugUtils.setSuperApiHost("https://test-api.example");
                } else {
                    DebugUtils.setSuperApiHost("https://api.example");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final TextView littleBoyRateView = (TextView) this.findViewById(R.id.force_little_boy_rate);
        littleBoyRateView.setText(String.valueOf(DebugUtils.getLittleBoyRate()));
        final SeekBar seekBar = (AppCompatSeekBar) this.findViewById(R.id.force_little_boy_rate_seek);
        // The rate is shown as progress in tenths, truncated: a rate of 0.35 becomes progress 3,
        // and 0.7 becomes 7.
        seekBar.setProgress((int) (DebugUtils.getLittleBoyRate() * 10));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts back by dividing by 10, so progress 7 stores 0.7; the label then shows
                // the rate read back from DebugUtils.
                DebugUtils.setLittleBoyRate(progress / 10.0f);
                littleBoyRateView.setText(String.valueOf(DebugUtils.getLittleBoyRate()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        this.findViewById(R.id.send_little_boy_broadcast).setOnClickListener(v -> sendLittleBoyBroadcast(v));
        // Full cache clearing is handed to ThreadUtils.runInBackground, while the OkHttp button
        // below calls HttpApiHelper.clearCache directly on the click.
        this.findViewById(R.id.clear_caches).setOnClickListener(v -> clearCaches(v));
        this.findViewById(R.id.clear_okhttp_caches).setOnClickListener(v -> clearOkHttpCaches(v));

        final EditText waPath = findViewById(R.id.wa_scan_path);
        // Prefilled with the current scan path so it can be edited rather than retyped.
        waPath.setText(DalveRoCache.getScanPath());
        findViewById(R.id.wa_scan_btn).setOnClickListener(v -> applyWaScanPath(waPath, v));

        final EditText openPackEditor = findViewById(R.id.open_pack_editor);
        findViewById(R.id.open_pack_btn).setOnClickListener(v -> openPackEditor(openPackEditor, v));
        // Same editor text, but a long press opens by id through openPackById instead of openPack.
        findViewById(R.id.open_pack_btn).setOnLongClickListener(v -> openPackEditorOnLongClick(openPackEditor, v));

        // force version code
        final EditText forceVersionCodeEditor = findViewById(R.id.force_version_code_editor);
        // Prefilled with the version code ConfigLoader reports now.
        forceVersionCodeEditor.setText(String.valueOf(ConfigLoader.getInstance().getVersionCode()));
        findViewById(R.id.force_version_code_btn).setOnClickListener(v -> applyForceVersionCode(forceVersionCodeEditor, v));

        // Group id service
        final EditText forceGroupEditor = findViewById(R.id.force_group_editor);
        // Captured once at setup; the long-press log below prints this value, not later edits.
        final String groupId = UserCenter.getInstance().getRemoteUserGroupId();
        forceGroupEditor.setText(groupId);
        final View forceGroupBtn = findViewById(R.id.force_group_btn);
        forceGroupBtn.setOnClickListener(v -> applyForceGroup(forceGroupEditor, v));
        // The long-click handler returns true, so a long press does not also fire the click that
        // stores the group.
        forceGroupBtn.setOnLongClickListener(v -> onGroupIdLongClick(groupId, v));

        final SwitchCompat proSwitch = (SwitchCompat) this.findViewById(R.id.pro_switch);
        proSwitch.setChecked(DebugUtils.isProMode());
        proSwitch.setOnCheckedChangeListener((view, isChecked) -> onProSwitchToggled(view, isChecked));

        final SwitchCompat skipChatSwitch = (SwitchCompat) this.findViewById(R.id.skip_chat_limit_switch);
        skipChatSwitch.setChecked(DebugUtils.isDebugSkipChatLimit());
        skipChatSwitch.setOnCheckedChangeListener((view, isChecked) -> onSkipChatLimitToggled(view, isChecked));

        // CMP
        this.findViewById(R.id.reset_cmp).setOnClickListener(v -> resetCmp(v));
        this.findViewById(R.id.show_wa_notif).setOnClickListener(v -> showWaNotification(v));

        // admob inspector
        this.findViewById(R.id.admob_inspector).setOnClickListener(v -> openAdInspector(v));
    }

    /**
     * Prefills the editor only when a non-empty key was saved before; the insert button stores
     * whatever the editor then holds.
     */
    private void setupInsertKey() {
        final EditText insertKey = findViewById(R.id.insert_key);
        String savedKey = Preferences.getInstance().getString("ONLINE_INSERT_KEY");
        if (!StringUtils.isEmpty(savedKey)) {
            insertKey.setText(savedKey);
        }
        findViewById(R.id.insert).setOnClickListener(v -> saveInsertKey(insertKey, v));
    }

    private void openFacebookLink(View v) {
        final String pageUrl = ((EditText) this.findViewById(R.id.fb_link)).getText().toString();
        ShareHelper.goFacebook(this, UriUtils.parse("fb://facewebmodal/f?href=" + pageUrl));
    }

    /**
     * Clears, in order, the DayOne and pack-preset caches, deletes the AppApi folder under the app
     * cache dir, then clears HttpApiHelper and ImageLoader caches.
     */
    private static void clearAllCaches() {
        DayOneHelper.clearCache();
        PackPresetHelper.clearCache();
        // okhttp cache
        String cachePath = AppContext.get().getCacheDir().getAbsolutePath() + File.separator + "AppApi";
        FileUtils.delete(cachePath);
        HttpApiHelper.clearCache();
        ImageLoader.clearCaches();
    }

    private static void applyWaScanPath(EditText text, View v) {
        String path = text.getText().toString();
        // Empty input is ignored, so the stored scan path is never set to an empty string from
        // here.
        if (StringUtils.isEmpty(path)) return;
        DalveRoCache.setScanPath(path);
    }

    private void copyUserId(View view) {
        // The id is fetched from UserCenter on each use here, so it reflects the current user at
        // click time.
        if (TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getId())) {
            ToastUtils.showShortText(this, "user id NaN");
            return;
        }

        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("text", UserCenter.getInstance().getCurrentUser().getId());
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData);
        ToastUtils.showShortText(this, "copy user id succ");
        Logger.debug("SuperManActivity", "user id:" + UserCenter.getInstance().getCurrentUser().getId());
    }

    private void openPackEditor(EditText text, View v) {
        String path = text.getText().toString();
        if (StringUtils.isEmpty(path)) return;
        ContentOpener.openPack(this, path, "online");
    }

    /**
     * Returns true even for empty text so the long press is always consumed and no click follows.
     */
    private boolean openPackEditorOnLongClick(EditText text, View v) {
        String path = text.getText().toString();
        if (StringUtils.isEmpty(path)) {
            return true;
        }
        ContentOpener.openPackById(this, path, "online");
        return true;
    }

    private void applyForceVersionCode(EditText text, View v) {
        String path = text.getText().toString();
        if (StringUtils.isEmpty(path)) return;
        try {
            // Non-numeric text such as "12a" throws NumberFormatException, which the catch
            // swallows with no toast; "1050" is stored, toasted and then passed to openPack as
            // text.
            long versionCode = Long.parseLong(path);
            DebugUtils.setSuperVersionCode(versionCode);
            ToastUtils.showShortText(this, "ok");
            ContentOpener.openPack(this, path, "online");
        } catch (Throwable e) {}
    }

    private void applyForceGroup(EditText text, View v) {
        // Blank or whitespace-only input does nothing; otherwise the trimmed id is stored and
        // join_group is set to false.
        if (!StringUtils.isBlank(text.getText())) {
            final String gid = text.getText().toString().trim();
            Preferences.getInstance().put("super_remote_user_group_id", gid);
            Preferences.getInstance().put("join_group", Boolean.FALSE);
            ToastUtils.showShortText(this, "ok");
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must run before setupTitleBar and setupViews, since both look up views
        // from the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superman);
        setupTitleBar();
        // No back tap has been recorded yet for exitOnDoubleBack.
        lastBackTime = 0;
        setupViews();
        setupInsertKey();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending tick and clearing the view stops the per-second refresh while the screen is not visible.
        if (waitTimeView != null) waitTimeView.removeCallbacks(refreshWaitTimeTask);
        waitTimeView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up again on each resume because onPause clears the field; calling refreshWaitTime
        // right away shows a value before the first one-second tick.
        waitTimeView = findViewById(R.id.push_default_wait_time);
        refreshWaitTime();
    }

    private static void logAdInspectorClosed(AdInspectorError err) {
        Logger.debug("SuperManActivity", "onAdInspectorClosed. err: " + err);
    }

    private void openAdInspector(View v) {
        // The callback only logs the AdInspectorError it receives when the inspector closes.
        MobileAds.openAdInspector(this, initializationStatus -> SuperManActivity.logAdInspectorClosed(initializationStatus));
    }

    /**
     * Writes the new checked state straight to DebugUtils; nothing else on the screen is
     * refreshed.
     */
    private static void onWaSwitchToggled(CompoundButton view, boolean isChecked) {
        DebugUtils.setWaEnabled(isChecked);
    }

    private static void onDiySwitchToggled(CompoundButton view, boolean isChecked) {
        DebugUtils.setDiyForce(isChecked);
    }

    private static void onSuperModeToggled(CompoundButton view, boolean isChecked) {
        DebugUtils.setDebugMode(isChecked);
    }

    private static void onDefaultDataModeToggled(CompoundButton view, boolean isChecked) {
        DebugUtils.setDefaultDataMode(isChecked);
    }

    private static void onAnimSupportToggled(CompoundButton view, boolean isChecked) {
        DebugUtils.setAnimSupport(isChecked);
    }

    /**
     * Applies the two-second double-tap rule in exitOnDoubleBack to the title bar's back icon.
     */
    private void onBackClicked(View view) {
        exitOnDoubleBack();
    }

    private static void onForceLittleBoyToggled(CompoundButton view, boolean isChecked) {
        DebugUtils.setForceLittleBoy(isChecked);
    }

    private static void onForceDownloadToggled(CompoundButton view, boolean isChecked) {
        // Stored as 1 or 0 to match the == 1 check used when setupViews fills the switch.
        Preferences.getInstance().put("super_man:wa_to_download_enable_status", isChecked ? 1 : 0);
    }

    private static void onPushDefaultToggled(CompoundButton view, boolean isChecked) {
        Preferences.getInstance().put("super_man:push_default_enable_status", isChecked ? 1 : 0);
    }

    private static void sendPushDefault(View v) {
        PushChecker.instance.sendAndReschedule();
    }

    private void sendLittleBoyBroadcast(View v) {
        // Sends the broadcast from the application context, with a fixed package name as the
        // second argument.
        FamilyUtils.sendLittleBoyBroadcast(this.getApplicationContext(), "com.dratetia.textsticker");
    }

    private static void clearCaches(View v) {
        // Runs clearAllCaches off the click handler through ThreadUtils.runInBackground; the click
        // returns at once, with no completion message.
        ThreadUtils.runInBackground(() -> clearAllCaches());
    }

    private static void clearOkHttpCaches(View v) {
        // Only HttpApiHelper's cache is cleared here; the AppApi folder is deleted only by
        // clearAllCaches.
        HttpApiHelper.clearCache();
    }

    /**
     * Logs the group id captured when setupViews ran and returns true to consume the long press.
     */
    private static boolean onGroupIdLongClick(String groupId, View v) {
        Logger.debug("SuperManActivity", "group id =" + groupId);
        return true;
    }

    private static void onProSwitchToggled(CompoundButton view, boolean isChecked) {
        DebugUtils.setProMode(isChecked);
    }

    /**
     * Writes the chat-limit skip flag to DebugUtils as soon as the switch changes.
     */
    private static void onSkipChatLimitToggled(CompoundButton view, boolean isChecked) {
        DebugUtils.setDebugSkipChatLimit(isChecked);
    }

    /**
     * Resets the state held by ConsentManager for this activity.
     */
    private void resetCmp(View v) {
        ConsentManager.reset(this);
    }

    private void showWaNotification(View v) {
        WANotificationHelper.sendNotification(this);
    }
}
