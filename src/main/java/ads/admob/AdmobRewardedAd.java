package ads.admob;

import ads2.AdWrapper;

/** The wrapper AdmobAdLoader returns; its tag holds the AdMob SDK object of any format. */
public class AdmobRewardedAd extends AdWrapper {
}
