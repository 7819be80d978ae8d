package ads2;

import app.util.StringUtils;

/**
 * Codes are the BannerSize part of an ad id in AdInfo.parse, and getCode is written back into the
 * render type, so renaming a code changes both.
 */
public enum BannerSize {
  /**
   * 横幅
   */
  BANNER("B"),
  /**
   * 大横幅
   */
  LARGE_BANNER("LB"),
  /**
   * 中型横幅
   */
  MEDIUM_BANNER("MB"),


  /**
   * 内联横幅
   */
  INLINE_BANNER("IB"),
  /**
   * 智能横幅
   */
  SMART_BANNER("SB"),
  /**
   * Native样式横幅
   */
  NATIVE_BANNER("NB"),
  /**
   * 可折叠广告
   */
  COLLAPSIBLE_BANNER("CB"),

  UNKNOW("U"),
  ;
  String code;

  BannerSize(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  /**
   * A code matching none of the listed codes yields UNKNOW. UNKNOW's own code "U" is not checked
   * and ends there through the fallback.
   */
  public static BannerSize fromCode(String name) {
    if (StringUtils.isSameText(BANNER.code, name)) {
      return BANNER;
    } else if (StringUtils.isSameText(LARGE_BANNER.code, name)) {
      return LARGE_BANNER;
    } else if (StringUtils.isSameText(MEDIUM_BANNER.code, name)) {
      return MEDIUM_BANNER;
    } else if (StringUtils.isSameText(INLINE_BANNER.code, name)) {
      return INLINE_BANNER;
    } else if (StringUtils.isSameText(SMART_BANNER.code, name)) {
      return SMART_BANNER;
    } else if (StringUtils.isSameText(NATIVE_BANNER.code, name)) {
      return NATIVE_BANNER;
    } else if (StringUtils.isSameText(COLLAPSIBLE_BANNER.code, name)) {
      return COLLAPSIBLE_BANNER;
    } else {
      return UNKNOW;
    }
  }
}
