package ads.applovin;

import ads2.AdInfo2;

/**
 * Adds nothing to AdInfo2; it only wraps existing info.
 */
public class NativeAdWrapper extends AdInfo2
{
	public NativeAdWrapper(AdInfo2 info)
	{
		super(info);
	}
}
