/*
 * Click callback whose invoke does nothing, for slots needing an action.
 */
package app.mine.favorites

object NoOpClick : () -> Unit {
    override fun invoke() {

    }
}
