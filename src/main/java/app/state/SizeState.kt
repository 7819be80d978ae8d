/*
 * Mutable holder for a total and a progress count, both starting at zero.
 */
package app.state

class SizeState {
    var total: Int = 0
    var progress: Int = 0

    companion object
}
