/*
 * Abstract base for pages that add a sticker pack: each activity result goes through the base
 * handling first, then to AddStickerPackHelper with this activity.
 */
package com.bratelio.sticker;

import android.content.Intent;

import com.bratelio.sticker.base.PlatformBaseActivity;

import stickerpack.AddStickerPackHelper;

public abstract class AddStickerPackActivity extends PlatformBaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AddStickerPackHelper.handleActivityResult(this, requestCode, resultCode, data);
    }
}
