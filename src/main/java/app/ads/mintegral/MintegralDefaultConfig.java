/*
 * Subclass of AdWrapper that adds no fields or behavior of its own.
 */
package app.ads.mintegral;

import ads2.AdWrapper;

public class MintegralDefaultConfig extends AdWrapper {

}
