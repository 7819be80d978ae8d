/*
 * A shared function object that ignores its argument and always returns null.
 */
package app.mine

// 对任意输入都返回 null
object NullResultFunction : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
