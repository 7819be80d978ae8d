@file:JvmName("ServiceLookup")
package app.analytics

/** The registered implementation of [interfaceClass] (see [ServiceLocator.registerService]). */
fun <T : Any> getService(interfaceClass: Class<T>): T = ServiceLocator.getService(interfaceClass)
