package com.bratelio.sticker.littleboy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.util2.Logger;

/**
 * Keep-alive service of the legacy-storage devices: started after a delay by the application,
 * the flash screen, the market home and every broadcast GlobalReceiver gets; it stays sticky.
 */
public class LittleBoyService extends Service {
    private static final String TAG = "LittleBoyService";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void start(Context context) {
        start(context, 0L);
    }

    public static void start(Context context, long delay) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        handler.postDelayed(() -> {
            try {
                app.startService(new Intent(app, LittleBoyService.class));
            } catch (Throwable e) {
                // Background start limits (API 26+) refuse it while the app is in the background.
                Logger.logThrowable(TAG, e);
            }
        }, delay);
    }

    public static void startDelayed(Context context, long delay) {
        start(context, delay);
    }

    public static void keepAlive(Context context, long delay) {
        start(context, delay);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
