/*
 * On a background task, sends an explicit broadcast to a fixed receiver class inside the given
 * package, with this app's app_key string as the "portal" extra. Delivery is limited to holders of
 * toPackage + ".LT", unless the version check below picks the shared permission. Errors are
 * logged, never thrown.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.util.ThreadUtils;
import com.style.sticker.R;

import task.BackgroundTask;
import app.util2.Logger;

public class FamilyUtils {
    public static void sendLittleBoyBroadcast(final Context context, final String toPackage) {
        ThreadUtils.execute(new BackgroundTask() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("com.bratelio.sticker.LT_ACTION");
                    // The broadcast also reaches apps that have not been started yet.
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.setComponent(new ComponentName(toPackage, "com.bratelio.sticker.littleboy.LittleBoyBroadcastReceiver"));
                    intent.setPackage(toPackage);
                    intent.putExtra("portal", context.getString(R.string.app_key));
                    String permission = toPackage + ".LT";
                    try {
                        // If the package lookup fails, for example because the target is not
                        // installed, the error is only logged and the per-package permission is
                        // kept.
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(toPackage, 16384);
                        // older versions of this package use the shared permission
                        if (StringUtils.isEqual("com.dratetia.textsticker", toPackage) && packageInfo.versionCode <= 200268) {
                            permission = "com.bratelio.sticker.LT";
                        }
                    } catch (Exception e) {
                        Logger.error("FamilyUtils", "br: ", e);
                    }
                    // Only a receiver whose app holds that permission gets the intent.
                    context.sendBroadcast(intent, permission);
                } catch (Exception e2) {
                    Logger.error("FamilyUtils", "br: ", e2);
                }
            }
        }, 0);
    }
}
