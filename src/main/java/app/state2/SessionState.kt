/*
 * Keeps one app-wide Int, which is -1 until setValue stores another.
 */
package app.state2

object SessionState {
    private var value = -1

    fun getValue(): Int = this.value
    fun setValue(newValue: Int) {
        this.value = newValue
    }
}
