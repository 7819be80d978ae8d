/*
 * Handles each broadcast this receiver gets by logging its action and calling
 * LittleBoyService.keepAlive with the application context from AppContext and 15000L.
 */
package com.bratelio.sticker.longevity.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratelio.sticker.littleboy.LittleBoyService;

import app.util2.Logger;

import app.AppContext;

/**
 * 全局广播接收器
 */
public class GlobalReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Logger.debug("GlobalReceiver", "onReceive: " + intent.getAction());
        }
        // This call runs even when the intent is null; only the log line depends on the intent.
        LittleBoyService.keepAlive(AppContext.getContext(), 15000L);
    }
}
