// Stand-in for the Vungle SDK 6 (com.vungle:publisher-sdk-android): only the members the project calls.
// The project never initialises it, so isInitialized() stays false; a load ends, posted on the main
// looper like the SDK, in onError with VungleException.NO_SERVE; nothing is ever playable.
package com.vungle.warren.error;

public class VungleException extends Exception {
  public static final int NO_SERVE = 1;
  public static final int VUNGLE_NOT_INTIALIZED = 9;

  private final int exceptionCode;

  public VungleException(int exceptionCode) {
    super(exceptionCode == NO_SERVE ? "No advertisements are available for this placement." : "Vungle is not initialized.");
    this.exceptionCode = exceptionCode;
  }

  public int getExceptionCode() {
    return exceptionCode;
  }
}
