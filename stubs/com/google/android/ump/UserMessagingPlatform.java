// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform):
// only the members ConsentManager calls. It has no consent server and no form to serve: an update
// ends (posted on the main looper, like the SDK) with consent not required for this device, and a
// privacy options form cannot be shown.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
  private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

  private UserMessagingPlatform() {
  }

  public static ConsentInformation getConsentInformation(Context context) {
    return CONSENT_INFORMATION;
  }

  /** Shows the form only while consent is required, which never happens here: dismissed at once. */
  public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (CONSENT_INFORMATION.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
        listener.onConsentFormDismissed(new FormError(FormError.INTERNAL_ERROR, "No consent form is available."));
      } else {
        listener.onConsentFormDismissed(null);
      }
    });
  }

  public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
    new Handler(Looper.getMainLooper()).post(() ->
        listener.onConsentFormDismissed(new FormError(FormError.INTERNAL_ERROR, "Privacy options form is not required.")));
  }
}
