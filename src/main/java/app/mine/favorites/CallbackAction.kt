/*
 * Wraps a no-argument callback in a class whose invoke delegates straight to it.
 */
package app.mine.favorites

internal class CallbackAction(private val callback: () -> Unit) : () -> Unit by callback
