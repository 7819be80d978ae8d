/*
 * Declares a read-only integer count that implementers must supply.
 */
package counter

interface Counter {
    val count: Int
}
