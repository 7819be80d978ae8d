/*
 * Reads the display size once and caches it statically, and measures the straight-line distance
 * between two points.
 */
package app.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

  private static Point screenSize;

  /**
   * Only the first call uses context, which must then be an Activity for the cast to work; later
   * calls return the same cached Point.
   */
  public static Point getScreenSize(Context context) {
    if (screenSize != null) {
      return screenSize;
    }

    WindowManager wm = ((Activity) context).getWindowManager();
    screenSize = new Point();
    wm.getDefaultDisplay().getSize(screenSize);
    return screenSize;
  }

  /**
   * For example, (0,0) to (3,4) gives sqrt(9 + 16) = 5.
   */
  public static double distance(double x1, double y1, double x2, double y2) {
    double x = x1 - x2;
    double y = y1 - y2;
    return Math.sqrt(x * x + y * y);
  }
}
