/*
 * Callbacks for when the appwall is shown and when it closes.
 */
package com.talbevo.appwall;

import androidx.annotation.Keep;

@Keep
public interface ShowAppwallListener {

	void onShow();

	void onClose();
}
