/*
 * Maps the type part of an ad id to a value, each with a short code that AdInfo.parse matches
 * through fromCode and writes back into render types.
 */
package ads2;

import app.util.StringUtils;

public enum AdType {
  /**
   * 横幅广告
   */
  BANNER("B"),

  /**
   * 插页式广告
   */
  INTERSTITIAL("I"),

  /**
   * 原生广告
   */
  NATIVE("N"),

  /**
   * 激励视频
   */
  REWARD("R"),
  /**
   * 激励插页
   */
  REWARD_INTERSTITIAL("RI"),

  /**
   * 未知
   */
  UNKNOWN("U"),

  /**
   * 开屏广告
   */
  OPENAPP("O"),
  ;

  private String code;

  AdType(String code) {
    this.code = code;
  }

  /**
   * Anything that matches no code, "U" included, returns UNKNOWN; OPENAPP and REWARD_INTERSTITIAL
   * are tested after REWARD.
   */
  public static AdType fromCode(String name) {
    if (StringUtils.isSameText(BANNER.code, name)) {
      return BANNER;
    } else if (StringUtils.isSameText(INTERSTITIAL.code, name)) {
      return INTERSTITIAL;
    } else if (StringUtils.isSameText(NATIVE.code, name)) {
      return NATIVE;
    } else if (StringUtils.isSameText(REWARD.code, name)) {
      return REWARD;
    } else if (StringUtils.isSameText(OPENAPP.code, name)) {
      return OPENAPP;
    } else if (StringUtils.isSameText(REWARD_INTERSTITIAL.code, name)) {
      return REWARD_INTERSTITIAL;
    }
    return UNKNOWN;
  }

  public String getCode() {
    return code;
  }
}
