// Stand-in for a vendor start-up service helper shipped in the Firebase IID package (not served by
// any registry): MainActivity asks it to start its background service once the home is open. The
// stand-in has no service to start on this build and returns.
package com.google.firebase.iid.ext;

import android.content.Context;

public final class LaunchService {

    private LaunchService() {
    }

    public static void a(Context context) {
    }
}
