/*
 * Wraps a callback in a function object that forwards each call to it.
 */
package app.mine

// 转发调用传入的回调
internal class InvokeCallbackAction(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
