/*
 * Function object that runs the wrapped callback if one was given, otherwise does nothing.
 */
package app.mine.favorites

class OptionalCallbackRunner(
    private val callback: (() -> Unit)?,
) : () -> Unit {
    override operator fun invoke() {
        callback?.invoke()
    }
}
