package bookmark.detail

/**
 * Wraps a lambda as a function object. Each invoke runs block once.
 */
internal class CallbackInvoker(private val block: () -> Unit) : () -> Unit {

    /**
     * Invokes the underlying function [block].
     */
    override fun invoke() {
        block()
    }
}
