package ads.applovin;

import ads2.AdWrapper;

public class NativeAdBase2 extends AdWrapper
{
	/**
	 * Relies entirely on the AdWrapper no-argument constructor for setup.
	 */
	public NativeAdBase2()
	{

	}
}
