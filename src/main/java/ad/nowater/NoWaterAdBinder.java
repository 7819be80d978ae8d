/*
 * Connects a NoWaterAdViewModel's three callbacks to UI actions. A loaded ad is shown on the given
 * activity. A loading-dismiss event closes the progress dialog after the delay it carries, and a
 * loading-show event opens the progress dialog. The three observe methods are independent, so a
 * caller binds only the ones it needs.
 */
package ad.nowater;

import ui.progress.ProgressDialog;

import android.app.Activity;
import android.content.Context;

import com.bratelio.sticker.moudle.stickers.detail.vm.NoWaterAdViewModel;

import ads2.AdWrapper;

import kotlin.Unit;

public class NoWaterAdBinder {

    /**
     * Each helper returns Unit.INSTANCE so it can be the return value of the view-model callback.
     */
    private static Unit openAd(NoWaterAdViewModel vm, Activity act, AdWrapper item) {
        vm.showAd(act, item);
        return Unit.INSTANCE;
    }


    private static Unit dismissAfter(Context context, Integer delay) {
        ProgressDialog.dismissDelayed(context, delay);
        return Unit.INSTANCE;
    }

    private static Unit showLoading(Context context) {
        ProgressDialog.show2(context);
        return Unit.INSTANCE;
    }

    public static void observeAd(Activity act, NoWaterAdViewModel vm) {
        vm.setOnAdLoaded(item -> openAd(vm, act, item));
    }

    public static void observeDelay(Context context, NoWaterAdViewModel vm) {
        // The delay is passed unchanged to ProgressDialog.dismissDelayed, which decides its unit.
        vm.setOnLoadingDismiss(delay -> dismissAfter(context, delay));
    }

    public static void observeLoading(Context context, NoWaterAdViewModel vm) {
        vm.setOnLoadingShow(() -> showLoading(context));
    }
}
