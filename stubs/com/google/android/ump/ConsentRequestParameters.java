// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform):
// only the members ConsentManager calls. It has no consent server and no form to serve: an update
// ends (posted on the main looper, like the SDK) with consent not required for this device, and a
// privacy options form cannot be shown.
package com.google.android.ump;

public class ConsentRequestParameters {
  private final boolean tagForUnderAgeOfConsent;

  private ConsentRequestParameters(Builder builder) {
    this.tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
  }

  public static class Builder {
    private boolean tagForUnderAgeOfConsent;

    public Builder setTagForUnderAgeOfConsent(boolean value) {
      tagForUnderAgeOfConsent = value;
      return this;
    }

    public ConsentRequestParameters build() { return new ConsentRequestParameters(this); }
  }
}
