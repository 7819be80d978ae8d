/*
 * Sealed result type that carries a title, an integer resource id or a message.
 */
package tenor

sealed class ResultState {
    class TitleState(val title: String): ResultState()
    class ResIdState(val value: Int): ResultState()
    class MessageState(val message: String): ResultState()
}
