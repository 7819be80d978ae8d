/*
 * Shows a StickerGalleryFragment in a FrameLayout built in code, loads fonts on creation, and
 * posts a RefreshEvent when a request with code 200 returns cancelled or OK. A back press on tab 1
 * switches to the library tab instead of leaving.
 */
package com.bratelio.sticker.moudle.maker.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.core.BaseActivity;
import app.gallery.StickerGalleryFragment;
import event.RefreshEvent;

import com.style.sticker.R;
import com.bratelio.sticker.feature.FontManager;

import event.EventBus;

public class StickerGalleryActivity extends BaseActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled and OK results for request 200 both trigger a refresh; other codes do nothing.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(new RefreshEvent());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On tab 1, back returns to the library tab; otherwise the default back handling runs.
        if (galleryFragment.currentTab == 1) {
            galleryFragment.selectLibraryTab();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Set in onCreate; onBackPressed reads its currentTab, so it must be assigned before any back
     * press.
     */
    StickerGalleryFragment galleryFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout fragmentContainer = new FrameLayout(this);
        // The container takes the fragment_content id so the replace transaction below can target
        // it.
        fragmentContainer.setId(R.id.fragment_content);
        fragmentContainer.setFitsSystemWindows(true);
        setContentView(fragmentContainer);
        galleryFragment = new StickerGalleryFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, galleryFragment).commitNow();

        FontManager.loadFont();
    }

    static public void startGallery(Context activity) {
        activity.startActivity(new Intent(activity, StickerGalleryActivity.class));
    }
}
