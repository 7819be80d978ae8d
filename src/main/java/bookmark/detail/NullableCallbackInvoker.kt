package bookmark.detail

class NullableCallbackInvoker(private val block: (() -> Unit)?) : () -> Unit {

    /**
     * Invokes the underlying possibly null callback [block].
     */
    override fun invoke() {
        // A null block makes every call a no-op.
        block?.invoke()
    }
}
