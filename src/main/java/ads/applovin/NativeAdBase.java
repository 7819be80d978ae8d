/*
 * Empty subclass of AdWrapper; its constructor adds no state or behavior.
 */
package ads.applovin;

import ads2.AdWrapper;

public class NativeAdBase extends AdWrapper
{
	public NativeAdBase()
	{

	}
}
