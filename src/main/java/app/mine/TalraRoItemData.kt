/*
 * Immutable holder of an integer and a title string, compared by value.
 */
package app.mine

data class TalraRoItemData (
        val leading: Int,
        val title: String
)
