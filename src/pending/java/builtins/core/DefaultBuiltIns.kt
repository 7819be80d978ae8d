/*
 * Creates built-ins under the module name DefaultBuiltIns, initialized at construction unless
 * disabled, plus a shared, lazily created instance that is initialized.
 */
package builtins.core

import storage.ModuleName

class DefaultBuiltIns @JvmOverloads constructor(
    createBuiltInsModule: Boolean = true
) : KotlinBuiltIns(ModuleName("DefaultBuiltIns")) {
    init {
        if (createBuiltInsModule) {
            initialize(false)
        }
    }
    companion object {
        private val Instance = lazy { DefaultBuiltIns() }
        val instance : DefaultBuiltIns by Instance
    }
}
