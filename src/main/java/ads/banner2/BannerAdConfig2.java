package ads.banner2;

import ads2.AdWrapper;

/**
 * banner广告配置
 */
public class BannerAdConfig2 extends AdWrapper {

}
