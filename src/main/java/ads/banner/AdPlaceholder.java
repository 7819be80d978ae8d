/*
 * Declares an AdWrapper subclass in this package that adds no members of its own.
 */
package ads.banner;

import ads2.AdWrapper;

public class AdPlaceholder extends AdWrapper {
}
