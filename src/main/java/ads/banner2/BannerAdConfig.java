package ads.banner2;

import ads2.AdWrapper;

/**
 * banner广告配置
 */
public class BannerAdConfig extends AdWrapper {

}
