package ads2;

import app.util.StringUtils;

/**
 * The code is the first segment of an ad id and prefixes the render type. Only ADMOB, PANGLE, MAX,
 * VUNGLE and MINTEGRAL get a subclass in AdInfo.parse.
 */
public enum AdProvider {
  /**
   * Admob
   */
  ADMOB("A"),
  /**
   * Facebook
   */
  FACEBOOK("F"),
  /**
   * Mopub
   */
  MOPUB("M"),
  /**
   * 穿山甲
   */
  PANGLE("P"),
  /**
   * MAX 广告接入
   */
  MAX("MX"),
  /**
   * Vungle
   */
  VUNGLE("V"),
  /**
   * Mintegral
   */
  MINTEGRAL("MG"),

  /**
   * 未知提供商
   */
  UNKNOWN("U");

  private String code;

  AdProvider(String code) {
    this.code = code;
  }

  /**
   * Unmatched codes, including "U", fall through to UNKNOWN. FACEBOOK and MOPUB parse but stay
   * plain AdInfo.
   */
  public static AdProvider fromCode(String name) {
    if (StringUtils.isSameText(ADMOB.code, name)) {
      return ADMOB;
    } else if (StringUtils.isSameText(FACEBOOK.code, name)) {
      return FACEBOOK;
    } else if (StringUtils.isSameText(MOPUB.code, name)) {
      return MOPUB;
    } else if (StringUtils.isSameText(PANGLE.code, name)) {
      return PANGLE;
    } else if (StringUtils.isSameText(MAX.code, name)) {
      return MAX;
    } else if (StringUtils.isSameText(VUNGLE.code, name)) {
      return VUNGLE;
    } else if (StringUtils.isSameText(MINTEGRAL.code, name)) {
      return MINTEGRAL;
    }
    return UNKNOWN;
  }

  public String getCode() {
    return code;
  }
}
