/*
 * Shows a sticker detail page using the same flow as StickerDetailActivity. It builds a custom
 * title bar, then places a StickerDetailFragment whose arguments come from the Intent's extras,
 * and it also forwards a "mineLocalSticker" parcelable. Its own static openCount, raised in
 * onCreate and lowered in onDestroy, controls the close button, which returns to a home activity.
 * The fragment toggles the billing menu through setHdListener and opens a report page through
 * onStickerSelected; a result code of 222 finishes this page. The fragment is removed 500 ms after
 * the delayed layout callback.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.config.ConfigLoader;
import app.core.BaseActivity;
import app.core.StickerConfig;
import analytics2.EventTracker;
import app.analytics3.Analytics;
import app.analytics3.AnalyticsParams;
import app.decor.OnStickerSelectedListener;
import app.decor.PageStackRecorder;
import app.decor.PageType;
import app.util.StringUtils;
import app.util.ViewUtils;
import sticker.helper.AppInitializer;
import sticker.helper.FloatingButtonHelper;
import ui.titlebar.TitleBar;

public class StickerDetailStyle1Activity extends BaseActivity implements OnStickerSelectedListener {

    /**
     * Counts live instances of this class only; it is separate from StickerDetailActivity's
     * counter of the same name.
     */
    private static int openCount = 0;

    public MutableLiveData<String> titleData = new MutableLiveData<>();
    public MutableLiveData<Boolean> flagData = new MutableLiveData<>();
    /**
     * tabData starts at PageType.COMMENT; titleData and flagData hold no value until set.
     */
    public MutableLiveData<PageType> tabData = new MutableLiveData<>(PageType.COMMENT);

    private StickerDetailFragment fragment;
    private TitleBar.MenuItem2 billingMenu;
    /**
     * Registered during construction, before the activity starts, as the Activity Result API
     * requires. Results go to onResultReturned.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onResultReturned
    );

    private void setupLeftMenu(CustomTitleBar titleBar) {
        LinearLayout leftMenuPanel = titleBar.findViewById(R.id.C);
        // The panel is emptied first, so the inflated back, close and title views are not
        // duplicated.
        leftMenuPanel.removeAllViews();
        View leftMenuRoot = LayoutInflater.from(this).inflate(R.layout.sticker_detail_titlebar_left, leftMenuPanel, false);
        leftMenuPanel.addView(leftMenuRoot);

        AppCompatImageView ivBack = leftMenuRoot.findViewById(R.id.back);
        ivBack.setOnClickListener(this::onBackClick);

        AppCompatImageView ivClose = leftMenuRoot.findViewById(R.id.close);
        // Visibility is read once from openCount at setup and is not refreshed when the count
        // changes.
        ivClose.setVisibility(isCloseEnabled() ? View.VISIBLE : View.GONE);
        ivClose.setOnClickListener(this::onCloseClick);

        TextView tvTitle = leftMenuRoot.findViewById(androidx.media.R.id.title);
        // The title text is set here only when isSdPgcInfo is false.
        if (!ConfigLoader.getInstance().isSdPgcInfo()) {
            tvTitle.setText(R.string.main_stickers);
        }
    }

    private void addFragment() {
        fragment = new StickerDetailFragment();
        // setupTitleBar has already run in initContent, and setMenuVisible also returns early
        // while billingMenu is null.
        fragment.setHdListener(this::setMenuVisible);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        String stickerStr = getIntent().getStringExtra("sticker");
        bundle.putString("sticker", stickerStr);
        // The "portal" extra is forwarded under the key "source". Absent extras among the keys
        // below are still put, as null.
        String source = getIntent().getStringExtra("portal");
        bundle.putString("source", source);
        String tId = getIntent().getStringExtra("templateId");
        bundle.putString("templateId", tId);
        bundle.putSerializable("virtualSticker", getIntent().getSerializableExtra("virtualSticker"));
        bundle.putSerializable("mixToolSticker", getIntent().getSerializableExtra("mixToolSticker"));
        bundle.putStringArrayList("tenorTags", getIntent().getStringArrayListExtra("tenorTags"));
        // This key is forwarded in addition to those used by StickerDetailActivity; like the keys
        // above, it is put even when absent.
        bundle.putParcelable("mineLocalSticker", getIntent().getParcelableExtra("mineLocalSticker"));
        // docName and preview are put only when the Intent actually carries them.
        if (getIntent().hasExtra("docName")) {
            bundle.putString("docName", getIntent().getStringExtra("docName"));
        }
        if (getIntent().hasExtra("preview")) {
            bundle.putParcelable("preview", (StickerDetailPreLoadData) getIntent().getParcelableExtra("preview"));
        }
        fragment.setArguments(bundle);

        // replace discards any fragment in fragment_content, and commit only schedules the
        // transaction.
        ft.replace(R.id.fragment_content, fragment);
        ft.commit();
    }

    private void setupTitleBar() {
        // Starts hidden; setMenuVisible(true) from the fragment reveals it.
        billingMenu = new TitleBar.IconMenuItem(this, R.drawable.hd_icon);
        billingMenu.setClickListener(StickerDetailStyle1Activity::onBillingClick);
        billingMenu.createView().setVisibility(View.GONE);

        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfig titleConfig = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onMenuClick)
                .addRightMenu(billingMenu)
                .navIconRes(R.drawable.thin_back)
                .showTitle(true)
                .build();
        titleBar.setConfig(titleConfig);
        if (!ConfigLoader.getInstance().isSdPgcInfo()) {
            titleBar.setTitle(getString(R.string.main_stickers));
        }
        setupLeftMenu(titleBar);
    }

    private void initContent() {
        // Setup TitleBar
        setupTitleBar();
        // Setup sticker detail fragment
        addFragment();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCloseClick(View view) {
        EventTracker.logEventWithParams("StickerDetail_Close", Analytics.newParams()
                .put("open_times", "" + openCount)
                .build());
        // The page is not finished here; FLAG_ACTIVITY_CLEAR_TOP in openHome clears the activities
        // above an existing home instance in the task.
        openHome();
    }

    // The close button appears once several detail pages are stacked
    private boolean isCloseEnabled() {
        // onCreate increments before this is read, so the first two pages see 1 and 2 and hide the
        // button, and the third sees 3 and shows it.
        return openCount >= 3;
    }

    private static void onBillingClick(View view) {
        EventTracker.logEvent("StickerDetail_Menu_Billing");
    }

    private void setMenuVisible(boolean visible) {
        // Returns early if the fragment reports before the menu item exists.
        if (billingMenu == null) {
            return;
        }
        billingMenu.createView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onMenuClick(View view) {
        finish();
    }

    private void onResultReturned(ActivityResult result) {
        int resultCode = result.getResultCode();
        // Any result code other than 222, including a cancel, keeps this page open.
        if (resultCode ==222) {
            if (!ViewUtils.isContextInvalid(this)) {
                finish();
            }
        }
    }

    private void removeFragment() {
        // Repeat calls do nothing. After removal the field is null, so onBackPressed goes straight
        // to the default behaviour.
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment).commit();
        fragment = null;
    }

    private void openHome() {
        // isStyle() selects StyleActivity; otherwise MainActivity is started by class name.
        String homeClass = StickerConfig.defaultStyle.isStyle() ? "com.bratelio.sticker.moudle.main.StyleActivity" : "com.bratelio.sticker.moudle.main.MainActivity";
        Intent intent = new Intent().setClassName(this, homeClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onLayoutDelayed() {
        super.onLayoutDelayed();
        // Removal is scheduled 500 ms after the layout callback and does nothing if the fragment
        // is already null.
        ThreadUtils.postDelayed(this::removeFragment, 500L);
    }

    @Override
    public void onBackPressed() {
        // A visible banner absorbs the press; otherwise the default back handling runs.
        if(fragment != null && fragment.isBannerVisible()){
            fragment.setBannerVisible(false);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with pop in onDestroy, with the instance's hash code as its entry.
        PageStackRecorder.INSTANCE.push(hashCode());
        // Must precede initContent, which looks up views in this layout.
        setContentView(R.layout.activity_sticker_detail);
        setPageName("StickerDetail");
        // Raised before initContent, so this page counts toward the close-button threshold.
        ++openCount;
        initContent();
        FloatingButtonHelper.addFloatingButton(this);
        AppInitializer.init();

        String portal = getIntent().getStringExtra("portal");
        // -1 is logged when the isHd or isAnim extra is missing, and "none" when the portal is
        // empty.
        int isHd = getIntent().getIntExtra("isHd", -1);
        int isAnim = getIntent().getIntExtra("isAnim", -1);
        String author = getIntent().getStringExtra("author");
        EventTracker.logEventWithParams("StickerDetail_Open", new AnalyticsParams()
                .addPortal(StringUtils.isEmpty(portal) ? "none" : portal)
                .addAuthor(author)
                .addParam("isHd", String.valueOf(isHd))
                .addParam("isAnim", String.valueOf(isAnim))
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageStackRecorder.INSTANCE.pop();
        --openCount;
        FloatingButtonHelper.dismissFloatingButton(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatingButtonHelper.showFloatingButton(this);
    }

    @Override
    public void onStickerSelected(OnlineSticker sticker) {
        // Launching through resultLauncher routes the report page's result to onResultReturned.
        resultLauncher.launch(ReportPageActivity.Companion.stickerIntent(this, sticker));
    }
}
