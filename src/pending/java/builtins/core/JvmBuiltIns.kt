/*
 * Declares a BuiltInsSource subtype that adds no members of its own.
 */
package builtins.core

interface JvmBuiltIns : BuiltInsSource {

}
