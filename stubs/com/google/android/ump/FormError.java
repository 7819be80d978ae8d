// Stand-in for Google's User Messaging Platform SDK (com.google.android.ump:user-messaging-platform):
// only the members ConsentManager calls. It has no consent server and no form to serve: an update
// ends (posted on the main looper, like the SDK) with consent not required for this device, and a
// privacy options form cannot be shown.
package com.google.android.ump;

public class FormError {
  public static final int INTERNAL_ERROR = 1;

  private final int errorCode;
  private final String message;

  public FormError(int errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
  }

  public int getErrorCode() { return errorCode; }

  public String getMessage() { return message; }
}
