/*
 * Treats a class as excluded only when it is platform-specific and the parent of its fully
 * qualified name is in this config's excludedFqNames.
 */
@file:JvmName("PlatformClassChecker")

package builtins.core

import checks.BuiltInsUtils
import descriptors.ClassDescriptor
import lookup.DescriptorUtils

fun PlatformClassConfig.isExcludedClass(
    classDescriptor: ClassDescriptor
) : Boolean {
    if (BuiltInsUtils.isPlatformSpecific(classDescriptor)) {
        val actualClassFqName = DescriptorUtils.fqNameSafe(classDescriptor)?.parent()
        return  actualClassFqName in this.excludedFqNames
    }
    return false
}
