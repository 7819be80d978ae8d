/*
 * Finds the BuiltInsLoader implementation through java.util.ServiceLoader and exposes it as a
 * lazily resolved instance. Calling createModule on that instance builds the package fragment
 * provider for a module.
 */
package builtins.core

import config.Configuration
import config.Extension
import config.ModuleOptions
import descriptors.ModuleContext
import descriptors.PackageFragmentProvider
import storage.StorageManager
import java.util.ServiceLoader

interface BuiltInsLoader {

    companion object {
        /**
         * PUBLICATION lets racing threads each run the lookup, but every caller gets the first
         * stored result.
         */
        private val BuiltInsLoaderLazy: Lazy<BuiltInsLoader> = lazy(LazyThreadSafetyMode.PUBLICATION) {
            val implementations = ServiceLoader.load(BuiltInsLoader::class.java, BuiltInsLoader::class.java.classLoader)
            // Only the first implementation found is used; finding none throws
            // IllegalStateException on first access.
            implementations.firstOrNull() ?: throw IllegalStateException("No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager")
        }

        val instance: BuiltInsLoader
            get() = BuiltInsLoaderLazy.value
    }

    fun createModule(
        storageManager: StorageManager,
        moduleContext: ModuleContext,
        extensions: Iterable<Extension>,
        lookupTracker: Configuration,
        moduleOptions: ModuleOptions,
        loadAdditionalModules: Boolean
    ): PackageFragmentProvider
}
