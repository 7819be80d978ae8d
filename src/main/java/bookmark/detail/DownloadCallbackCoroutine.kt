/*
 * Passes value to the optional callback, and does nothing when the callback is null.
 */
package bookmark.detail

private fun downloadCallbackCoroutine(
    onResult: ((String) -> Unit)?,
    value: String,
) {
    onResult?.invoke(value)
}
