package ads3;

import ad.facebook.VungleAdLoader;

import ads2.AdWrapper;

/**
 * Both fields are public, so callers can change them without going through the setters.
 */
public class AdRequestConfig extends AdWrapper {

	public int retryCount;

	public VungleAdLoader.AdLoadListener format;

	public VungleAdLoader.AdLoadListener getFormat() {
		return format;
	}

	public void setFormat(VungleAdLoader.AdLoadListener format) {
		this.format = format;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * True only for the first load outcome of this request, so the loader settles it once.
	 */
	public boolean isFirstCallback() {
		return markShown();
	}
}
