/*
 * Hosts the subscription screen: onCreate inflates a container layout, puts a SubscribeFragment in
 * it, turns off swipe-back and logs an open event. Back presses are logged before normal back
 * handling, and the static launch method starts the screen.
 */
package com.bratelio.sticker.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.style.sticker.R;
import com.bratelio.sticker.base.PlatformBaseActivity;

import app.analytics3.Analytics;
import app.AppContext;

import java.lang.reflect.Field;
import java.util.Objects;

public class SubscribeActivity extends PlatformBaseActivity {

    /**
     * Sets screenOrientation to -1 (unspecified) on Activity's private mActivityInfo field by
     * reflection; if this fails, the stack trace is printed and nothing else happens.
     */
    private void resetScreenOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            Objects.requireNonNull(activityInfo).screenOrientation = -1;
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from startActivity is swallowed, so the caller never learns that a launch
     * failed.
     */
    public static void launch(Context context) {
        try {
            context.startActivity(new Intent(context, SubscribeActivity.class));
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent(AppContext.getContext(), "Billing", "Page", "Back");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs only on API 26, and before super.onCreate, so the orientation is cleared before the
        // base class does its setup.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            resetScreenOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        setSwipeBackEnabled(false);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new SubscribeFragment())
                .commit();

        Analytics.logEvent(AppContext.getContext(), "Billing", "Open");
    }
}
