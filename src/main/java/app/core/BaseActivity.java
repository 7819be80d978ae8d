package app.core;

import android.content.Intent;

import app.content.PageActivity;

import sticker.helper.WhatsAppHelper;

public abstract class BaseActivity extends PageActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the superclass first and is then also passed to
        // WhatsAppHelper.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
