// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform):
// only the members ConsentManager calls. It has no consent server and no form to serve: an update
// ends (posted on the main looper, like the SDK) with consent not required for this device, and a
// privacy options form cannot be shown.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Consent state of the app on this device. */
public class ConsentInformation {
  public static final class ConsentStatus {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;
  }

  public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

  public interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  public interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError formError);
  }

  private volatile int consentStatus = ConsentStatus.UNKNOWN;

  ConsentInformation() {
  }

  /** No consent server: the device counts as outside the regions that require consent. */
  public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
      OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
    new Handler(Looper.getMainLooper()).post(() -> {
      consentStatus = ConsentStatus.NOT_REQUIRED;
      onSuccess.onConsentInfoUpdateSuccess();
    });
  }

  public int getConsentStatus() {
    return consentStatus;
  }

  public boolean canRequestAds() {
    return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
  }

  public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
    return consentStatus == ConsentStatus.UNKNOWN ? PrivacyOptionsRequirementStatus.UNKNOWN : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
  }

  public void reset() {
    consentStatus = ConsentStatus.UNKNOWN;
  }
}
