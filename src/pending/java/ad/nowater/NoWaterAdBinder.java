package ad.nowater;

import ui.progress.ProgressDialog;

import android.app.Activity;
import android.content.Context;

import com.bratelio.sticker.moudle.stickers.detail.vm.NoWaterAdViewModel;

import ads2.AdWrapper;

import ym.b0;

public class NoWaterAdBinder {

    /**
     * Each helper returns b0.a so it can be the return value of the view-model callback.
     */
    private static b0 openAd(NoWaterAdViewModel vm, Activity act, AdWrapper item) {
        vm.showAd(act, item);
        return b0.a;
    }


    private static b0 dismissAfter(Context context, Integer delay) {
        ProgressDialog.dismissDelayed(context, delay);
        return b0.a;
    }

    private static b0 showLoading(Context context) {
        ProgressDialog.show2(context);
        return b0.a;
    }

    public static void observeAd(Activity act, NoWaterAdViewModel vm) {
        // The callback holds act and shows the loaded item through the view model with it.
        vm.setOnAdLoaded(item -> openAd(vm, act, item));
    }

    public static void observeDelay(Context context, NoWaterAdViewModel vm) {
        vm.setOnLoadingDismiss(delay -> dismissAfter(context, delay));
    }

    public static void observeLoading(Context context, NoWaterAdViewModel vm) {
        vm.setOnLoadingShow(() -> showLoading(context));
    }
}
