// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform):
// only the members ConsentManager calls. It has no consent server and no form to serve: an update
// ends (posted on the main looper, like the SDK) with consent not required for this device, and a
// privacy options form cannot be shown.
package com.google.android.ump;

public interface ConsentForm {
  interface OnConsentFormDismissedListener {
    void onConsentFormDismissed(FormError formError);
  }
}
