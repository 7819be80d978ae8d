package ads.applovin;

import ads2.AdInfo;

/**
 * Adds nothing to AdInfo; it only wraps existing info.
 */
public class NativeAdWrapper extends AdInfo
{
	public NativeAdWrapper(AdInfo info)
	{
		super(info);
	}
}
