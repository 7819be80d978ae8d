// Stand-in for the Facebook SDK: routes activity results to the SDK's login callbacks. No
// Facebook login exists here, so no result is the SDK's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
