/*
 * Returns a shallow copy of a list, passing null through unchanged.
 */
package app.util

/**
 * 如果您的类型是嵌套集合（例如，List<List<T>>），则只会复制外部集合，而内部集合仍将是引用的副本。
 */
object ListUtil {
    /**
     * 浅层复制list
     */
    @JvmStatic
    fun <T> copyList(list: List<T>?): List<T>? {
        return list?.toList()
    }

}
