/*
 * Supplies the fixed slot ids that screens request ads with; only the quit-dialog slot varies,
 * becoming the interstitial slot when ConfigLoader's combine flag is set.
 */
package ad.manager;

import app.config.ConfigLoader;

public class AdSlotIds {

  public static String getFullScreenSlot() {
    return "fn1";
  }

  public static String getInterstitialSlot() {
    return "mi1";
  }

  public static String getDialogSlot() {
    if (ConfigLoader.getInstance().isCombineMainQuitAdPos()) {
      return getInterstitialSlot();
    }
    return "qdlg";
  }

  public static String getPopupHomeSlot() {
    return "pdhr1";
  }

  public static String getSideHomeSlot() {
    return "sdhr1";
  }

  public static String getSidePopupHomeSlot() {
    return "spdhr1";
  }

  // The names some screens call the slots by.

  public static String interstitialSlot() {
    // These aliases only delegate, so both names always give the same id.
    return getInterstitialSlot();
  }

  public static String quitDialogSlot() {
    return getDialogSlot();
  }
}
