/*
 * Stores a list by spreading its items into Preferences.put's varargs.
 */
package app.extensions

import prefs.Preferences

fun Preferences.putList(key: String, list: List<Any>) {
    this.put(key, *list.toTypedArray())
}
