package app.analytics

/**
 * 服务定位器（轻量版）
 * - 用于缓存接口的具体实现
 * - 接口绑定由调用方显式传入
 */
object ServiceLocator {

    // 存储服务的Map，键为接口类型，值为具体实现类的实例
    private val services = HashMap<Class<*>, Any>()

    /**
     * 注册服务
     *
     * @param interfaceClass 接口标识（建议使用 ISomething::class.java）
     * @param instance       具体实现（必须是 interfaceClass 的功能实现，例如 SomethingImpl）
     * @throws IllegalArgumentException 当 instance 不是 interfaceClass 的实现时
     */
    @JvmStatic
    fun <T> registerService(interfaceClass: Class<T>, instance: T) {
        // The !! throws on a null instance before the type check runs.
        if (!interfaceClass.isAssignableFrom(instance!!::class.java)) {
            throw IllegalArgumentException("别瞎存，注意类型")
        }
        // Registering the same interface class again replaces the earlier instance.
        services[interfaceClass] = instance
    }

    /**
     * 获取服务
     *
     * @param interfaceClass 接口标识（建议使用 ISomething::class.java）
     */
    // 获取指定接口的实现类实例
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getService(interfaceClass: Class<T>): T {
        // Throws when nothing is registered for this class; the cast to T is unchecked.
        return (services[interfaceClass] ?: throw IllegalArgumentException("注意，必须实现协议：${interfaceClass.name}")) as T
    }

    /** Same as getService, under the name the Kotlin callers use. */
    @JvmStatic
    fun <T : Any> get(interfaceClass: Class<T>): T = getService(interfaceClass)
}
