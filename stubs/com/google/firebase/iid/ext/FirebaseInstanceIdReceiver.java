// Stand-in for Firebase's push receiver: a push broadcast is passed on to the app's messaging
// service (the service declared for com.google.firebase.MESSAGING_EVENT), as FCM does.
package com.google.firebase.iid.ext;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class FirebaseInstanceIdReceiver extends BroadcastReceiver {

    /** Called from the application's constructor; the stand-in has nothing to set up there. */
    public static void d() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        if (services.isEmpty()) {
            return;
        }
        Intent delivery = new Intent(intent);
        delivery.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
        context.startService(delivery);
    }
}
