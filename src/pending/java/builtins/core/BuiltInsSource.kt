/*
 * Marks a source of built-ins as ModuleCapabilities, adding no members.
 */
package builtins.core

import descriptors.ModuleCapabilities

interface BuiltInsSource : ModuleCapabilities
