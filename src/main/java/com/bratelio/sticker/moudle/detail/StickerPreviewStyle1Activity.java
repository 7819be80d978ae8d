/*
 * Hosts the sticker preview as a screen that slides up from the bottom over a dimming background.
 * The static launch methods check the list and selection and pack them into intent extras.
 * onCreate then sets the layout and starts the dim, and setupFragment copies those extras into the
 * arguments of a StickerPreviewFragment placed in discover_layout. Closing goes through
 * onBackPressed, which fades the dim out before the slide-down exit set in finish. A floating
 * button is added on create, shown on each resume and dismissed on destroy.
 */
package com.bratelio.sticker.moudle.detail;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;

import ad.manager.AdManager;
import app.ad2.AdConfig;
import app.core.BaseActivity;
import app.sticker.detail.StickerPreviewFragment;
import app.util2.Logger;
import app.util.StatusBarUtil;
import analytics2.EventTracker;
import sticker.helper.FloatingButtonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerPreviewStyle1Activity extends BaseActivity {
    private boolean isOnline = false;
    /**
     * Does nothing for an empty list. An out-of-range sel falls back to the first sticker; for
     * example, sel 5 with three stickers opens sticker 0. Any exception while building or starting
     * the intent is only logged.
     */
    public static void launch(Context context, int sel, List<SimpleSticker> items, boolean online, boolean anim, String source,int isHd,int isAnim,boolean isFromMine,String ralreLin) {
        try {
            if (items.isEmpty()) {
                return;
            }
            if (sel < 0 || sel >= items.size()) {
                sel = 0;
            }
            Intent intent = new Intent(context, StickerPreviewStyle1Activity.class);
            // Copied into a new ArrayList because this extra takes an ArrayList, not any List.
            intent.putParcelableArrayListExtra("stickers", new ArrayList<>(items));
            intent.putExtra("pos", sel);
            intent.putExtra("portal", source);
            intent.putExtra("online", online);
            intent.putExtra("anim", anim);
            intent.putExtra("isHd", isHd);
            intent.putExtra("isAnim", isAnim);
            intent.putExtra("isFromMine", isFromMine);
            intent.putExtra("ralreLin",ralreLin);
            // Starting an activity from a non-Activity context requires a new task.
            if (!(context instanceof android.app.Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, null);
        } catch (Exception e) {
            Logger.d("StickerPreviewActivity", e.getMessage());
        }
    }

    /**
     * Same as launch, but it carries "withCollection" instead of "ralreLin", so the fragment
     * receives a null ralreLin.
     */
    public static void launchWithCollection(Context context, int sel, List<SimpleSticker> items, boolean online, boolean anim, String source, int isHd, int isAnim, boolean isFromMine, boolean updateCollection) {
        try {
            if (items.isEmpty()) {
                return;
            }
            if (sel < 0 || sel >= items.size()) {
                sel = 0;
            }
            Intent intent = new Intent(context, StickerPreviewStyle1Activity.class);
            intent.putParcelableArrayListExtra("stickers", new ArrayList<>(items));
            intent.putExtra("pos", sel);
            intent.putExtra("portal", source);
            intent.putExtra("online", online);
            intent.putExtra("anim", anim);
            intent.putExtra("isHd", isHd);
            intent.putExtra("isAnim", isAnim);
            intent.putExtra("withCollection", updateCollection);
            intent.putExtra("isFromMine", isFromMine);
            if (!(context instanceof android.app.Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, null);
        } catch (Exception e) {
            Logger.d("StickerPreviewActivity", e.getMessage());
        }
    }


    private void setupFragment() {
        Fragment fragment;
        fragment = new StickerPreviewFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", getIntent().getIntExtra("pos", 0));
        // The intent's portal extra reaches the fragment under the key source; all other keys keep
        // their names. Missing booleans default to false and a missing pos to 0.
        bundle.putParcelableArrayList("stickers", getIntent().getParcelableArrayListExtra("stickers"));
        bundle.putString("source", getIntent().getStringExtra("portal"));
        bundle.putBoolean("online", getIntent().getBooleanExtra("online", false));
        bundle.putBoolean("anim", getIntent().getBooleanExtra("anim", false));
        bundle.putBoolean("withCollection",getIntent().getBooleanExtra("withCollection",false));
        bundle.putBoolean("isFromMine", getIntent().getBooleanExtra("isFromMine", false));
        bundle.putString("ralreLin",getIntent().getStringExtra("ralreLin"));
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.discover_layout, fragment);
        fragmentTransaction.commit();
    }

    private void setupTitleAndClose() {
        TextView title = findViewById(R.id.preview_title);
        title.setText(R.string.main_stickers);
        // The close button goes through onBackPressed, so it gets the same fade-out as the back
        // key.
        findViewById(R.id.preview_close).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }


    private void initViews() {
        setupTitleAndClose();
        setupFragment();
    }

    /**
     * Animates main_container's background from transparent to common_black_transparent_20 over
     * 250 ms, or back to transparent when in is false. When in is true it waits 350 ms so the
     * dim follows the slide-in.
     */
    public void animateBackground(boolean in){
        int color1 = getResources().getColor(R.color.transparent);
        int color2 = getResources().getColor(R.color.common_black_transparent_20);
        // One animator serves both directions: for the fade-out, its start and end colors are
        // swapped.
        ObjectAnimator anim = ObjectAnimator.ofObject((View) findViewById(com.applovin.sdk.R.id.main_container), "backgroundColor", new ArgbEvaluator(), color1, color2);
        if (!in){
            anim.setObjectValues(color2, color1);
        }else {
            anim.setStartDelay(350);
        }
        anim.setDuration(250);
        anim.start();
    }
    @Override
    public void finish() {
        super.finish();
        // Applied right after finish, so the closing screen slides down, mirroring the slide-up
        // entry set in onCreate.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    public void onBackPressed() {
        // The 250 ms fade-out starts before the back handling finishes the activity.
        animateBackground(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry transition is set right after super.onCreate. setContentView must come before
        // animateBackground and initViews, because both look up views in this layout.
        overridePendingTransition(R.anim.slide_in_up, 0);
        setContentView(R.layout.activity_sticker_preview_style_1);
        isOnline = getIntent().getBooleanExtra("online", false);
        setPageName("StickerPreview");
        animateBackground(true);
        new StatusBarUtil(this).setStatusBarColor(R.color.transparent);
        initViews();
        // Starts an AdManager preload for the ad config named spac1.
        AdManager.getInstance().preload(AdConfig.getAdInfo("spac1"));
        FloatingButtonHelper.addFloatingButton(this);

        final Map<String, String> paramMap = new HashMap<>();
        // Missing isHd or isAnim extras are logged as -1, which keeps them apart from values
        // passed through launch.
        paramMap.put("isHd",String.valueOf(getIntent().getIntExtra("isHd",-1)));
        paramMap.put("isAnim",String.valueOf(getIntent().getIntExtra("isAnim",-1)));
        EventTracker.logEventWithParams("StickerPreview_Open",paramMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatingButtonHelper.dismissFloatingButton(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatingButtonHelper.showFloatingButton(this);
    }
}
