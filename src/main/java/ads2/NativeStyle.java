/*
 * Maps the style part of a native ad id to a value; AdInfo.parse reads it with fromCode and builds
 * the render type with getCode, so changing a code alters both.
 */
package ads2;

import app.util.StringUtils;

public enum NativeStyle {
  ICON("I"),

  LARGE_ICON("LI"),

  SMART_ICON("SI"),
  POSTER("P"),
  BANNER("B"),
  UNKNOW("U"),
  ;
  String code;

  NativeStyle(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  /**
   * Unmatched codes, "U" included, give UNKNOW.
   */
  public static NativeStyle fromCode(String name) {
    if (StringUtils.isSameText(ICON.code, name)) {
      return ICON;
    } else if (StringUtils.isSameText(SMART_ICON.code, name)) {
      return SMART_ICON;
    } else if (StringUtils.isSameText(LARGE_ICON.code, name)) {
      return LARGE_ICON;
    } else if (StringUtils.isSameText(POSTER.code, name)) {
      return POSTER;
    } else if (StringUtils.isSameText(BANNER.code, name)) {
      return BANNER;
    } else {
      return UNKNOW;
    }
  }
}
