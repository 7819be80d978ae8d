/*
 * Pairs a MaxNativeAdLoader with a MaxAd so both travel as one object; both fields are final, set
 * once in the constructor, and only read through getters.
 */
package ads.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

public class NativeAdHolder
{
	private final MaxNativeAdLoader loader;
	private final MaxAd ad;

	public NativeAdHolder(MaxNativeAdLoader loader, MaxAd ad)
	{
		this.loader = loader;
		this.ad = ad;
	}

	public MaxAd getAd()
	{
		return ad;
	}

	public MaxNativeAdLoader getLoader()
	{
		return loader;
	}
}
